/*
 * Serves YAML input characters from a String buffer with a read pointer, refilling it from a
 * Reader when lookahead runs past its end. It tracks index, line and column for marks and error
 * positions. Peek methods read without moving, while consume and forward advance the pointer.
 * Input is checked for disallowed characters before it is added to the buffer.
 */
package com.lannotix.ads;

import java.io.IOException;
import java.io.Reader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.reader.ReaderException;

public class StreamReader {

    public static final Pattern NON_PRINTABLE = Pattern.compile("");
    public char[] rawBuffer;
    /**
     * Position of the next unread character within buffer; index instead counts characters
     * consumed from the whole stream.
     */
    public int pointer = 0;
    public final Reader reader;
    public boolean endOfInput = true;
    public int index = 0;
    public int line = 0;
    public int column = 0;
    public String name = "<string>";
    public String buffer = "";
    /**
     * Returns up to length characters and fewer near the end of input. For buffer "abc" with
     * pointer 1 and length 5, no refill can happen once endOfInput is set, so "bc" is returned.
     */
    public String peekString(int length) {
        if (pointer + length >= buffer.length()) {
            fillBuffer();
        }
        if (pointer + length > buffer.length()) {
            return buffer.substring(pointer);
        } else {
            return buffer.substring(pointer, pointer + length);
        }

    }

    /**
     * Does not refill, so the caller must ensure pointer is within buffer.
     */
    public char peek() {
        return buffer.charAt(pointer);
    }

    public char peek(int index) {
        if (pointer + index + 1 > buffer.length()) {
            fillBuffer();
        }
        return buffer.charAt(pointer + index);
    }

    /**
     * Drops already consumed characters before appending, so the buffer holds only unread text and
     * pointer restarts at 0. Does nothing once endOfInput is set, and IO errors are rethrown as
     * YAMLException.
     */
    public final void fillBuffer() {
        if (!endOfInput) {
            buffer = buffer.substring(pointer);
            pointer = 0;
            try {
                int read = reader.read(rawBuffer);
                if (read > 0) {
                    checkPrintable(rawBuffer, 0, read);
                    buffer += new String(rawBuffer, 0, read);
                } else {
                    endOfInput = true;
                    buffer += "";
                }
            } catch (IOException ioe) {
                throw new YAMLException(ioe);
            }
        }
    }


    /**
     * Advances index and column but never line; forward is the method that counts line breaks.
     */
    public String consume(int length) {
        String data = peekString(length);
        pointer += length;
        index += length;
        column += length;
        return data;
    }

    /**
     * The whole input is already in memory, so endOfInput is set and fillBuffer never reads from
     * the null reader.
     */
    public StreamReader(String stream) {
        rawBuffer = null;
        checkSpecialCharacters(stream);
        buffer = stream + "";
        endOfInput = true;
        reader = null;
    }

    public Mark getMark() {
        return new Mark(name, index, line, column, buffer, pointer);
    }

    public void checkSpecialCharacters(CharSequence buffer) {
        Matcher matcher = NON_PRINTABLE.matcher(buffer);
        if (matcher.find()) {
            // Absolute stream offset: characters already consumed, plus unread buffered ones, plus
            // the match offset in the new text. For the string constructor all three terms before
            // the match are 0, so position equals matcher.start().
            int position = index + this.buffer.length() - pointer + matcher.start();
            throw new ReaderException(name, position, matcher.group().charAt(0), "special characters are not allowed");
        }
    }


    public int getColumn() {
        return column;
    }


    public int getLine() {
        return line;
    }


    /**
     * Accepts printable ASCII, tab, CR, LF, NEL, U+00A0 to U+D7FF and U+E000 to U+FFFC, and
     * rejects surrogates and other control characters. The third parameter is used as the
     * exclusive end index, not as a count.
     */
    public void checkPrintable(char[] data, int start, int offset) {
        for (int i = start; i < offset; i++) {
            final char character = data[i];
            if (!((character >= '\u0020' && character <= '\u007E')
                    || character == '\n' || character == '\r'
                    || character == '\t' || character == '\u0085'
                    || (character >= '\u00A0' && character <= '\uD7FF') || (character >= '\uE000' && character <= '\uFFFC'))) {
                int position = index + this.buffer.length() - pointer + i;
                throw new ReaderException(name, position, character, "special characters are not allowed");
            }
        }
    }


    public int getIndex() {
        return index;
    }


    public void forward() {
        forward(1);
    }

    public void forward(int length) {
        // Refills when the step plus one extra character would reach the end, because the CR check
        // reads buffer.charAt(pointer) after the pointer has moved.
        if (pointer + length + 1 >= buffer.length()) {
            fillBuffer();
        }
        for (int i = 0; i < length; i++) {
            char c = buffer.charAt(pointer);
            pointer++;
            index++;
            // A lone '\r' counts as a line break; "\r\n" is counted once at the '\n'.
            if (StreamChars.LINE_BREAK.contains(c) || (c == '\r' && buffer.charAt(pointer) != '\n')) {
                line++;
                column = 0;
            } else if (c != '\uFEFF') {
                column++;
            }
        }
    }

}
