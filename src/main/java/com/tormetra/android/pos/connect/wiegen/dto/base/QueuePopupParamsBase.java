package com.tormetra.android.pos.connect.wiegen.dto.base;

import java.util.Objects;

/**
 * The base class of the requests on a queue that show a popup in the WiEgen app.
 */
public abstract class QueuePopupParamsBase extends WiEgenParamsBase {

    private String queueId;

    /**
     * How long the popup is shown; null leaves it to the WiEgen app.
     */
    private Long popupDuration;

    /**
     * Whether the popup closes after it was shown; null leaves it to the WiEgen app.
     */
    private Boolean closeAfterPopup;

    public QueuePopupParamsBase(String queueId, Long popupDuration, Boolean closeAfterPopup, String[] clientParams) {
        super(clientParams);
        this.queueId = queueId;
        this.popupDuration = popupDuration;
        this.closeAfterPopup = closeAfterPopup;
    }

    /**
     * Popup duration and close flag are null, so the WiEgen app's defaults apply, and there are no
     * client params.
     */
    public QueuePopupParamsBase(String queueId) {
        this(queueId, null, null, null);
    }

    public String getQueueId() {
        return queueId;
    }

    public Long getPopupDuration() {
        return popupDuration;
    }

    public Boolean getCloseAfterPopup() {
        return closeAfterPopup;
    }

    /**
     * Base checks run first, then a null or empty queueId is rejected.
     */
    @Override
    public void validate() throws IllegalArgumentException {
        super.validate();
        if (queueId == null || queueId.isEmpty()) {
            throw new IllegalArgumentException("queueId may not be null or empty!");
        }
    }

    @Override
    public boolean equals(Object o) {
        if (super.equals(o) && o instanceof QueuePopupParamsBase) {
            QueuePopupParamsBase otherObj = (QueuePopupParamsBase) o;
            return Objects.equals(queueId, otherObj.getQueueId())
                    && Objects.equals(popupDuration, otherObj.getPopupDuration())
                    && Objects.equals(closeAfterPopup, otherObj.getCloseAfterPopup());
        }
        return false;
    }
}
