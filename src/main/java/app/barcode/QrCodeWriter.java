package app.barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;

import codec.Writer;

import java.util.Map;

import common.BitMatrix;

import decoder.ErrorCorrectionLevel;

import encoder.ByteMatrix;
import encoder.Encoder;
import encoder.QRCode;

/** Writer that renders QR codes into a {@link BitMatrix}. */
public final class QrCodeWriter implements Writer {

  /**
   * Every module is scaled by one integer factor and the code is centred, so leftover pixels
   * become extra margin. Example: 21 modules with quiet zone 4 gives 29; a 100x100 request gives a
   * factor of 3, a 63 px code, and a start at (100 - 63) / 2 = 18.
   */
  public static BitMatrix renderMatrix(
      QRCode qr, int desiredWidth, int desiredHeight, int quietZone) {
    ByteMatrix privateQrMatrix = qr.getMatrix();
    // A QRCode without a matrix cannot be rendered.
    if (privateQrMatrix == null) {
      throw new IllegalStateException();
    }
    int qrWidth = privateQrMatrix.getWidth();
    int qrHeight = privateQrMatrix.getHeight();
    int qrPadding = qrWidth + (quietZone << 1);
    int qrPaddingHeight = qrHeight + (quietZone << 1);
    // the output is never smaller than the code plus its quiet zone
    int outputWidth = Math.max(desiredWidth, qrPadding);
    int outputHeight = Math.max(desiredHeight, qrPaddingHeight);
    // integer scale factor per module
    int multiple = Math.min(outputWidth / qrPadding, outputHeight / qrPaddingHeight);
    // Centring uses the bare code size, so the quiet zone is whatever space is left on each side.
    int codeStartX = (outputWidth - (qrWidth * multiple)) / 2;
    int codeStartY = (outputHeight - (qrHeight * multiple)) / 2;
    BitMatrix privateResult = new BitMatrix(outputWidth, outputHeight);
    boolean value;
    for (int inputY = 0, outputY = codeStartY; inputY < qrHeight;
        ++inputY, outputY += multiple) {
      for (int inputX = 0, outputX = codeStartX; inputX < qrWidth;
          ++inputX, outputX += multiple) {
        // Only modules equal to 1 are drawn; all other pixels stay unset.
        value = privateQrMatrix.get(inputX, inputY) == 1;
        if (value) {
          privateResult.setRegion(outputX, outputY, multiple, multiple);
        }
      }
    }
    return privateResult;
  }

  /**
   * Encodes the input string as a QR code and renders it into a matrix of the desired dimensions.
   *
   * @param contents input contents to represent in a QR-code.
   * @param format must be {@link BarcodeFormat#QR_CODE}.
   * @param desiredWidth width of result matrix.
   * @param desiredHeight height of the result matrix.
   * @param encodingHints optional hints; {@link EncodeHintType#ERROR_CORRECTION} and
   *     {@link EncodeHintType#MARGIN} are read here.
   * @return the rendered QR code.
   * @throws WriterException on encoding failure.
   */
  @Override
  public BitMatrix encode(
      String contents,
      BarcodeFormat format,
      int desiredWidth,
      int desiredHeight,
      Map<EncodeHintType, ?> encodingHints)
      throws WriterException {
    if (contents.isEmpty()) {
      throw new IllegalArgumentException("Found empty contents");
    }
    if (format != BarcodeFormat.QR_CODE) {
      throw new IllegalArgumentException("Can only encode QR_CODE, but got ".concat(String.valueOf(format)));
    }
    // Zero is accepted: the output then falls back to the code plus its quiet zone at scale 1.
    if (desiredWidth < 0 || desiredHeight < 0) {
      throw new IllegalArgumentException(
          "Requested dimensions are too small: " + desiredWidth + 'x' + desiredHeight);
    }
    // Defaults used when no hints are given or a hint is absent.
    ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.L;
    int quietZone = 4;
    if (encodingHints != null) {
      if (encodingHints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
        // Both an enum constant and its name are accepted here; an unknown name throws
        // IllegalArgumentException.
        errorCorrectionLevel =
            ErrorCorrectionLevel.valueOf(encodingHints.get(EncodeHintType.ERROR_CORRECTION).toString());
      }
      if (encodingHints.containsKey(EncodeHintType.MARGIN)) {
        // A value that is not an integer throws NumberFormatException.
        quietZone = Integer.parseInt(encodingHints.get(EncodeHintType.MARGIN).toString());
      }
    }
    // The whole hint map goes to the encoder too, not just the two keys read above.
    QRCode qrCode = Encoder.encode(contents, errorCorrectionLevel, encodingHints);
    return renderMatrix(qrCode, desiredWidth, desiredHeight, quietZone);
  }
}
