/*
 * Decodes messages that may carry a small transfer-coding header: the bytes are either plain UTF-8
 * text, or the ASCII prefix "COMP" followed by a version byte, a two-digit header length and a
 * format name ("gzip" or "zlib") ahead of a compressed payload. getCompressedMessage parses the
 * header first with getTransferCodingHeader, which stores the header and payload lengths in
 * instance fields. It then picks an inflater strategy by format name, and that strategy reads
 * those same fields to find the payload. Every decode depends on the header parse done just before
 * it on the same instance.
 */
package com.samsung.accessory.goproviders.shealthproviders.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.zip.DataFormatException;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;

public class DataCompressor {

    private static final String TAG = "SHealth_Provider - "
            + DataCompressor.class.getSimpleName();

    /**
     * Read position within the header; it is reset to OFFSET_START at the start of each parse and
     * ends at the payload start.
     */
    private int offsetCount = CODING.OFFSET_START;
    private int versionInfo = 0;
    /**
     * Header length in bytes, counted from index 0 and including the "COMP" prefix; it is also the
     * payload's start index.
     */
    private int totalLengthHeader = 0;
    /**
     * Payload length, derived as array length minus header length.
     */
    private int totalLengthBuffer = 0;

    private String prefixedHeader = null;
    private String transferCodingFormat = null;

    /**
     * Only the gzip path reads this flag; while true, the raw input is handed to a background save
     * before inflating.
     */
    private boolean mSaveDataIntoSdCard = false;

    /**
     * HEADER(constant, variable) string('COMP'), byte(version), byte(length of
     * header), etc... DATA
     */

    public static class CODING {

        public static final int OFFSET_START = 0;
        public static final int OFFSET_VERSION = 1;
        /**
         * Step of one byte from the version byte to the first header-length byte, and from the
         * first length byte to the second.
         */
        public static final int OFFSET_NEXT = 1;
        public static final int OFFSET_PREFIX = 4;
        /**
         * Number of bytes that encode the header length.
         */
        public static final int OFFSET_HEADER = 2;
        /**
         * Weight of the first length byte: the two length bytes are read as decimal tens and
         * units.
         */
        public static final int OFFSET_2ND = 10;

        public static final String FORMAT_UTF8 = "UTF-8";
        public static final String FORMAT_COMP = "COMP";
        public static final String DATA_GZIP = "gzip";
        public static final String DATA_ZLIB = "zlib";

        /**
         * Chunk size for each inflate or read into the output stream; it limits only the step
         * size, not the total output length.
         */
        public static final int SIZE_READ_OUTBUFFER = 128;

    }

    /**
     * Returns the decoded text as a String. If the header does not parse, the whole array, header
     * bytes included, is decoded as UTF-8. A valid header naming any format other than "gzip" or
     * "zlib" throws UnsupportedEncodingException.
     */
    public Object getCompressedMessage(byte[] byteArray)
            throws UnsupportedEncodingException {
        String incommingMessage = null;
        WLOG.i(TAG, " Inside getCompressedMessage() ");
        boolean headerError = getTransferCodingHeader(byteArray);

        // A true result means the length fields now describe this array, which the strategies
        // below depend on.
        if (headerError == true) {
            ISATransferCodingStrategy transferCoding;
            if (CODING.DATA_GZIP.equals(transferCodingFormat)) {
                transferCoding = new InflaterGZIP();
            } else if (CODING.DATA_ZLIB.equals(transferCodingFormat)) {
                transferCoding = new InflaterZLIB();
            } else {
                throw new UnsupportedEncodingException(
                        "Transfer coding format : Unknown");
            }
            incommingMessage = transferCoding.onInflate(byteArray);
        } else {
            incommingMessage = new String(byteArray, CODING.FORMAT_UTF8);
        }
        return incommingMessage;
    }

    /**
     * Strategy for turning the whole buffer into text; implementations skip the header using the
     * stored lengths.
     */
    private interface ISATransferCodingStrategy {
         String onInflate(byte[] buffer);
    }

    private int getLengthOfHeader() {
        WLOG.i(TAG, "getLengthOfHeader = " + totalLengthHeader);
        return totalLengthHeader;
    }

    private int getLengthOfBuffer() {
        WLOG.i(TAG, "getLengthOfBuffer = " + totalLengthBuffer);
        return totalLengthBuffer;
    }

	/**
	 * Checks only the four-byte "COMP" prefix, without validating the version, length or format
	 * fields. Null input, empty input and input shorter than four bytes return false. The call
	 * still resets offsetCount and overwrites prefixedHeader.
	 */
	public boolean checkCompress(byte[] byteArray) {
		if (byteArray == null || byteArray.length == 0) {
			WLOG.i(TAG, "byte array is null in checkCompress");
			return false;
		}
		if (byteArray.length < CODING.OFFSET_PREFIX) {
			WLOG.i(TAG, "byte array is not following transfer-coding format");
			return false;
		}
		offsetCount = CODING.OFFSET_START;
		ByteBuffer byteBuffer;
		byte[] destByteArray;
		byteBuffer = ByteBuffer.wrap(byteArray);
		// wrap() shares the given array, so array() returns the same bytes.
		destByteArray = byteBuffer.array();
		// The prefix is decoded with the platform default charset.
		prefixedHeader = new String(destByteArray, offsetCount,
				CODING.OFFSET_PREFIX);
		WLOG.i(TAG, "prefixedHeader = " + prefixedHeader);

		if (CODING.FORMAT_COMP.equals(prefixedHeader)) {
			WLOG.i(TAG, "byte array is following transfer-coding format");
			return true;
		} else {
			WLOG.i(TAG, "byte array is not following transfer-coding format");
			return false;
		}
	}

    /**
     * Parses and validates the header and stores the version, header length, format name and
     * payload length in fields. It returns false for null, short or unprefixed input, or for an
     * out-of-range header length; the fields may then be partly updated.
     */
    public boolean getTransferCodingHeader(byte[] byteArray) {
        if (byteArray == null || byteArray.length == 0) {
            WLOG.i(TAG, "byte array is null in getTransferCodingHeader()");
            return false;
        }
        if (byteArray.length < CODING.OFFSET_PREFIX) {
            WLOG.i(TAG, "byte array is not following transfer-coding format");
            return false;
        }
        offsetCount = CODING.OFFSET_START;
        ByteBuffer byteBuffer;
        byte[] destByteArray;
        byteBuffer = ByteBuffer.wrap(byteArray);
        destByteArray = byteBuffer.array();

        prefixedHeader = new String(destByteArray, offsetCount,
                CODING.OFFSET_PREFIX);
        WLOG.i(TAG, "prefixedHeader = " + prefixedHeader);

        if (CODING.FORMAT_COMP.equals(prefixedHeader)) {
            offsetCount = offsetCount + CODING.OFFSET_PREFIX;

            // At least 7 bytes are needed: the 4-byte prefix, the version byte and the two length
            // bytes.
            if (byteArray.length < offsetCount + CODING.OFFSET_NEXT
                    + CODING.OFFSET_HEADER) {
                WLOG.e(TAG, "byte array is too short for transfer-coding header");
                return false;
            }

            versionInfo = Byte.valueOf(byteArray[offsetCount]).intValue();
            WLOG.i(TAG, "versionInfo = " + versionInfo);

            offsetCount = offsetCount + CODING.OFFSET_NEXT;
            // Example: length bytes 1 and 1 give 1*10+1 = 11. The format name then occupies
            // indices 7 to 10 ("gzip" is 4 bytes), and the payload starts at 11. Byte values are
            // signed, so a byte above 127 yields a negative length, and the check below rejects
            // it.
            totalLengthHeader = Byte.valueOf(byteArray[offsetCount]).intValue()
                    * CODING.OFFSET_2ND
                    + Byte.valueOf(byteArray[offsetCount + CODING.OFFSET_NEXT])
                            .intValue();
            WLOG.i(TAG, "totalLengthHeader = " + totalLengthHeader);

            offsetCount = offsetCount + CODING.OFFSET_HEADER;
            // The header must end at or after index 7 and may not run past the array. A header
            // length of exactly 7 gives an empty format name.
            if (totalLengthHeader < offsetCount
                    || totalLengthHeader > byteArray.length) {
                WLOG.e(TAG, "invalid transfer-coding header length");
                return false;
            }
            transferCodingFormat = new String(destByteArray, offsetCount,
                    totalLengthHeader - offsetCount);
            WLOG.i(TAG, "transferCodingFormat = " + transferCodingFormat);

            offsetCount = totalLengthHeader;
            WLOG.i(TAG, "totalLengthHeader = " + offsetCount);

            totalLengthBuffer = byteArray.length - totalLengthHeader;
            WLOG.i(TAG, "totalLengthBuffer = " + totalLengthBuffer);
        } else {
            WLOG.i(TAG, "byte array is not following transfer-coding format");
            return false;
        }
        return true;
    }

    /**
     * Inflates the payload as a zlib stream. Errors are printed rather than thrown, so truncated
     * or corrupt data yields whatever text was inflated before the failure.
     */
    private class InflaterZLIB implements ISATransferCodingStrategy {
        			
		@Override
		public String onInflate(byte[] buffer) {
			String strMSG = null;
			// Decompress the bytes
			Inflater decompresser = new Inflater();
			// Only the payload range set by the last header parse is given to the inflater.
			decompresser.setInput(buffer, getLengthOfHeader(), getLengthOfBuffer());

			ByteArrayOutputStream result = new ByteArrayOutputStream();
			try {
				byte[] outBuffer = new byte[CODING.SIZE_READ_OUTBUFFER];
				while (!decompresser.finished()) {
					int resultLength = decompresser.inflate(outBuffer);
					// Zero output while the inflater still needs input or a dictionary means the
					// stream cannot finish. Without this exit, the loop would spin forever on
					// truncated data.
					if (resultLength == 0 && (decompresser.needsInput() || decompresser.needsDictionary()))
						throw new AssertionError();
					result.write(outBuffer, 0, resultLength);
				}
			} catch (DataFormatException e) {
				e.printStackTrace();
			} catch (AssertionError e) {
				e.printStackTrace();
			} finally {
				// Runs on success and on either error, and releases the inflater's native memory.
				decompresser.end();
			}
			try {
				strMSG = new String(result.toByteArray(), CODING.FORMAT_UTF8);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			WLOG.i(TAG, " zlib");
			if (ShealthProvidersSettingVariables.isIsTest()) {
				WLOG.i(TAG, "incommingMessage = " + strMSG);
			}
                return strMSG;
        }

    }

    /**
     * Inflates the payload as a gzip stream. Unlike the zlib path, a read failure is rethrown as
     * IllegalStateException, after the streams are closed in the finally block.
     */
    private class InflaterGZIP implements ISATransferCodingStrategy {
        @Override
        public String onInflate(byte[] buffer) {

            final int sizeBuffer = CODING.SIZE_READ_OUTBUFFER;
            int bytesRead = 0;
            ByteArrayInputStream byteArrayInputStream = null;
            GZIPInputStream gzipInputStream = null;
            String strMSG = null;
            ByteArrayOutputStream byteArrayOutputStream = null;

            if (mSaveDataIntoSdCard == true) {
                (new FunctionUtil.SaveFile("dataCompressed", buffer, "binary")).start();
            }

            try {
                byteArrayInputStream = new ByteArrayInputStream(buffer,
                        getLengthOfHeader(), getLengthOfBuffer());
                gzipInputStream = new GZIPInputStream(byteArrayInputStream);
                byte[] outBuffer = new byte[sizeBuffer];
                byteArrayOutputStream = new ByteArrayOutputStream();
                // read returns -1 at end of stream, which ends the loop; each chunk is appended in
                // order.
                while ((bytesRead = gzipInputStream.read(outBuffer, 0, sizeBuffer)) > 0) {
                    byteArrayOutputStream.write(outBuffer, 0, bytesRead);
                }
                final int size = byteArrayOutputStream.size();
                final byte[] targetArray = byteArrayOutputStream.toByteArray();
                strMSG = new String(targetArray, 0, size,
                        CODING.FORMAT_UTF8);
                WLOG.i(TAG, " gzip");
                if (ShealthProvidersSettingVariables.isIsTest()) {
                    WLOG.i(TAG, "incommingMessage = " + strMSG);
                }
            } catch (IOException ie) {
                ie.printStackTrace();
                // This is thrown after the finally block closes the streams, so the caller gets no
                // partial text.
                throw new IllegalStateException();
            }  finally {
                try {
                    if (gzipInputStream != null) {
                        gzipInputStream.close();
                    }
                    if (byteArrayInputStream != null) {
                        byteArrayInputStream.close();
                    }
                    if (byteArrayOutputStream != null) {
                        byteArrayOutputStream.close();
                    }
                } catch (IOException ie) {
                    ie.printStackTrace();
                }
            }
            return strMSG;
        }
    }

}
