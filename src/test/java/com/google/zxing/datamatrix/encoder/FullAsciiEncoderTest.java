/*
 * Compares FullAsciiEncoder with zxing's TextEncoder and AlphanumericEncoder with X12Encoder,
 * message by message. Each side runs on a fresh EncoderContext and is reduced to one string, so
 * both the normal result and any thrown message must match.
 */
package com.google.zxing.datamatrix.encoder;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The copies encode as zxing's own C40 family members do: FullAscii as Text, Alphanumeric as X12. */
public class FullAsciiEncoderTest {

    /**
     * Returns the exception message if encoding throws, otherwise the mode, codewords, position
     * and next encoding, so failures are compared as well as successes.
     */
    private static String encode(Encoder encoder, String message) {
        EncoderContext context = new EncoderContext(message);
        try {
            encoder.encode(context);
        } catch (IllegalArgumentException e) {
            return e.getMessage();
        }
        // The position is read from the pos field directly, which the shared package allows.
        return encoder.getEncodingMode() + " " + context.getCodewords() + " " + context.pos + " " + context.getNewEncoding();
    }

    @Test
    public void encodeAsZxingsTextAndX12Encoders() {
        // Covers lowercase, punctuation, a non-ASCII letter, a newline and very short inputs.
        for (String message : new String[] { "bingo 75 hd", "Full House! {90} \u00e9`[\n", "ab", "abcd" }) {
            assertEquals(message, encode(new TextEncoder(), message), encode(new FullAsciiEncoder(), message));
        }
        // Lowercase letters and "-" sit among upper-case text, so mode switches or errors must
        // come out the same.
        for (String message : new String[] { "BINGO*75>\r ROOM 7", "AB", "ABCD", "ABCDEFabc", "AB-C" }) {
            assertEquals(message, encode(new X12Encoder(), message), encode(new AlphanumericEncoder(), message));
        }
    }
}
