/*
 * Checks that each level of the app's own error correction enum matches the ZXing level of the
 * same name, in both its bits and its ordinal position.
 */
package app.qr;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ErrorCorrectionLevelTest {

    @Test
    public void levelsCarryZxingsBitsAndOrder() {
        for (ErrorCorrectionLevel level : ErrorCorrectionLevel.values()) {
            com.google.zxing.qrcode.decoder.ErrorCorrectionLevel zxings = com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.valueOf(level.name());
            assertEquals(level.name(), zxings.getBits(), level.getBits());
            assertEquals(level.name(), zxings.ordinal(), level.ordinal());
        }
    }
}
