package com.google.zxing.datamatrix.encoder;

/**
 * Encodes carriage return, '*', '>', space, digits and uppercase letters,
 * writing the values three at a time.
 */
final class AlphanumericEncoder extends C40Encoder {

  @Override
  public void encode(EncoderContext state) {
    final StringBuilder buffer = new StringBuilder();
    while (state.hasMoreCharacters()) {
      char c = state.getCurrentChar();
      state.pos++;
      encodeChar(c, buffer);
      if (buffer.length() % 3 == 0) {
        writeNextTriplet(state, buffer);
        if (HighLevelEncoder.lookAheadTest(state.getMessage(), state.pos, getEncodingMode()) != getEncodingMode()) {
          state.signalEncoderChange(HighLevelEncoder.ASCII_ENCODATION);
          break;
        }
      }
    }
    handleEOD(state, buffer);
  }

  @Override
  int encodeChar(final char c, StringBuilder buffer) {
    switch (c) {
      case 13:
        buffer.append('\u0000');
        break;
      case 32:
        buffer.append('\u0003');
        break;
      case 42:
        buffer.append('\u0001');
        break;
      case 62:
        buffer.append('\u0002');
        break;
      default:
        if (c >= '0' && c <= '9') {
          buffer.append((char) (c - 44));
        } else if (c >= 'A' && c <= 'Z') {
          buffer.append((char) (c - 51));
        } else {
          HighLevelEncoder.illegalCharacter(c);
        }
        break;
    }
    return 1;
  }

  @Override
  public int getEncodingMode() {
    return HighLevelEncoder.X12_ENCODATION;
  }

  @Override
  void handleEOD(EncoderContext state, StringBuilder buffer) {
    state.updateSymbolInfo();
    int dataCapacity = state.getSymbolInfo().getDataCapacity();
    final int available = dataCapacity - state.getCodewordCount();
    final int segmentUnfinished = buffer.length();
    state.pos -= segmentUnfinished;
    int remaining = state.getRemainingCharacters();

    if (remaining > 1 || available > 1 || remaining != available) {
      state.writeCodeword(HighLevelEncoder.X12_UNLATCH);
    }
    int newEncoding = state.getNewEncoding();
    if (newEncoding < 0) {
      state.signalEncoderChange(HighLevelEncoder.ASCII_ENCODATION);
    }
  }
}
