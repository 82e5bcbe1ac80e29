package com.tormetra.android.wiegen.print.dto;

/**
 * The attributes every printable shares: empty lines before and after it, and whether the paper is
 * cut after it.
 */
public abstract class PrintBase extends Printable {

    private int linefeedsBefore;
    private int linefeedsAfter;
    private boolean cutPaper;

    public void setLinefeedsBefore(int linefeedsBefore) {
        this.linefeedsBefore = linefeedsBefore;
    }

    public void setLinefeedsAfter(int linefeedsAfter) {
        this.linefeedsAfter = linefeedsAfter;
    }

    public void setCutPaper(boolean cutPaper) {
        this.cutPaper = cutPaper;
    }

    @Override
    public boolean equals(Object obj) {
        if (super.equals(obj)) {
            PrintBase p = (PrintBase) obj;
            return linefeedsBefore == p.linefeedsBefore
                    && linefeedsAfter == p.linefeedsAfter
                    && cutPaper == p.cutPaper;
        }
        return false;
    }
}
