package com.google.zxing.datamatrix.encoder;

/**
 * Encodes space, digits and lowercase letters as one value each; all other
 * characters are written as a shift value followed by the character's value.
 */
final class FullAsciiEncoder extends C40Encoder {

  @Override
  int encodeChar(char c, StringBuilder buffer) {
    if (c == ' ') {
      buffer.append('\u0003');
      return 1;
    } else if (c >= '0' && c <= '9') {
      buffer.append((char) (c - 44));
      return 1;
    } else if (c >= 'a' && c <= 'z') {
      buffer.append((char) (c - 83));
      return 1;
    } else if (c < ' ') {
      buffer.append('\u0000');
      buffer.append(c);
      return 2;
    } else if (c >= '!' && c <= '/') {
      buffer.append('\u0001');
      buffer.append((char) (c - 33));
      return 2;
    } else if (c >= ':' && c <= '@') {
      buffer.append('\u0001');
      buffer.append((char) (c - 43));
      return 2;
    } else if (c >= '[' && c <= '_') {
      buffer.append('\u0001');
      buffer.append((char) (c - 69));
      return 2;
    } else if (c == 96) {
      buffer.append('\u0002');
      buffer.append((char) (c - 96));
      return 2;
    } else if (c >= 'A' && c <= 'Z') {
      buffer.append('\u0002');
      buffer.append((char) (c - 64));
      return 2;
    } else if (c >= '{' && c <= 127) {
      buffer.append('\u0002');
      buffer.append((char) (c - 96));
      return 2;
    } else { // characters above 127: shift prefix, then the character minus 128
      buffer.append("\u0001\u001E");
      return encodeChar((char) (c - 128), buffer) + 2;
    }
  }

  @Override
  public int getEncodingMode() {
    return HighLevelEncoder.TEXT_ENCODATION;
  }
}
