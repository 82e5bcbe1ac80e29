/*
 * Checks DtoUtil's framing. A marshalled DTO is a single UTF-8 line ending in CR LF that
 * unmarshalls to an equal object of the same concrete class. unmarshall throws IOException for
 * frames that carry no connect DTO.
 */
package com.tormetra.android.pos.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.tormetra.android.pos.connect.wiegen.dto.params.TaraParams;
import com.tormetra.android.wiegen.print.dto.Alignment;
import com.tormetra.android.wiegen.print.dto.Printable;
import com.tormetra.android.wiegen.print.dto.PrintText;

import org.junit.Test;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class DtoUtilTest {

    @Test
    public void aFrameIsOneLineThatRestoresTheConcreteDto() throws IOException {
        // The printed text holds its own CR LF, so the frame checks show that these characters
        // cannot end the line early.
        ArrayList<Printable> printables = new ArrayList<>(List.of(new PrintText(Alignment.LEFT_ALIGN, "Zeile 1\r\nZeile 2", 24f)));
        TaraParams sent = new TaraParams(printables, new String[]{"Kasse 1"});

        String frame = new String(DtoUtil.marshall(sent), StandardCharsets.UTF_8);

        assertTrue(frame.endsWith("\r\n"));
        // The first CR and the first LF are the last two characters, so neither appears anywhere
        // earlier in the frame.
        assertEquals(frame.length() - 2, frame.indexOf('\r'));
        assertEquals(frame.length() - 1, frame.indexOf('\n'));
        assertEquals(sent, DtoUtil.unmarshall(frame.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void framesWithoutAConnectDtoAreRefused() {
        // Three cases: text that is not JSON, a class that is no connect DTO, and a class name
        // that cannot be loaded; the frame doubles as the assertion message.
        for (String frame : new String[]{"no frame", "{\"class\":\"java.lang.String\",\"dto\":\"x\"}", "{\"class\":\"no.Such\",\"dto\":{}}"}) {
            assertThrows(frame, IOException.class, () -> DtoUtil.unmarshall(frame.getBytes(StandardCharsets.UTF_8)));
        }
    }
}
