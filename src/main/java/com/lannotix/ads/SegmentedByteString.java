/*
 * Immutable byte string backed directly by the segments of a Buffer, so the bytes are not copied
 * into one array. The constructor walks the buffer's segment list twice: first to count the
 * segments covering byteCount bytes, then to record each segment's array along with its cumulative
 * end offset and its start position in directory, marking each segment shared. Single-byte access
 * binary-searches directory to find the segment. utf8, base64, hex, sha1, substring, case changes
 * and toString first flatten everything into a plain ByteString, while equals, hashCode, writeTo
 * and rangeEquals walk the segments in place.
 */
package com.lannotix.ads;

import java.util.Arrays;

public final class SegmentedByteString extends ByteString {
    /**
     * Arrays taken straight from the buffer's segments; the buffer still refers to them as well.
     */
    public final transient byte[][] segments;
    /*
     * 前半段依次记录每个segment结束时在整个ByteString中的累计偏移，
     * 后半段记录每个segment的有效数据在其数组中的起始位置。
     * 根据下标取值时，先对前半段做二分查找定位segment。
     */
    public final transient int[] directory;

    public SegmentedByteString(Buffer buffer, int byteCount) {
        super(null);  // Skip creating a single backing array.
        // byteCount must lie within the buffer's size before the list is walked.
        Util.checkOffsetAndCount(buffer.size, 0, byteCount);

        // Walk through the buffer to count how many segments we'll need.
        int offset = 0;
        int segmentCount = 0;
        // Stops once offset reaches byteCount, so segments beyond it are left out; the last
        // counted one may hold more bytes than needed.
        for (Segment s = buffer.head; offset < byteCount; s = s.next) {
            // Every segment in range must hold at least one byte; an empty one is treated as a
            // broken buffer.
            if (s.limit == s.pos) {
                throw new AssertionError("s.limit == s.pos");
            }
            offset += s.limit - s.pos;
            segmentCount++;
        }

        // Walk through the buffer again to assign segments and build the directory.
        segments = new byte[segmentCount][];
        directory = new int[segmentCount * 2];
        offset = 0;
        segmentCount = 0;
        for (Segment s = buffer.head; offset < byteCount; s = s.next) {
            segments[segmentCount] = s.data;
            offset += s.limit - s.pos;
            // Clamps the last end offset to byteCount. Example: byteCount 10 over segments of 6
            // and 8 bytes gives end offsets 6 and 10, not 6 and 14.
            if (offset > byteCount) {
                offset = byteCount;
            }
            directory[segmentCount] = offset;
            // Second half holds s.pos, where valid data starts in the array, which reads add to
            // the offset within the segment.
            directory[segments.length + segmentCount] = s.pos;
            // Marks the segment shared since this object now references its array too.
            s.shared = true;
            segmentCount++;
        }
    }

    public final int segmentIndex(int pos) {
        // Searches the end offsets for pos + 1; an exact hit is the segment ending right after
        // pos, and a miss gives ~insertionPoint, the first segment ending beyond it. Example with
        // ends 6 and 10: pos 5 finds 6 at index 0; pos 6 searches 7, misses with insertion point
        // 1, so returns 1.
        int i = Arrays.binarySearch(directory, 0, segments.length, pos + 1);
        return i >= 0 ? i : ~i;
    }

    @Override public String utf8() {
        return asByteString().utf8();
    }

    @Override
    public String base64() {
        return asByteString().base64();
    }

    @Override public ByteString substring(int beginIndex, int endIndex) {
        return asByteString().substring(beginIndex, endIndex);
    }

    @Override public ByteString toAsciiLowercase() {
        return asByteString().toAsciiLowercase();
    }

    @Override public ByteString toAsciiUppercase() {
        return asByteString().toAsciiUppercase();
    }

    /**
     * Copies all bytes into a new array on every call, so each delegating method above pays a full
     * copy.
     */
    public final ByteString asByteString() {
        return new ByteString(this.toByteArray());
    }

    @Override public int size() {
        // The last end offset is the total length.
        return directory[segments.length - 1];
    }

    @Override public byte[] toByteArray() {
        byte[] result = new byte[directory[segments.length - 1]];
        int segmentCount = segments.length;
        // pos is the logical start of segment s, so each copy takes end minus start bytes from the
        // segment's valid-data start. Example: ends 6 and 10, starts 2 and 0, copies 6 bytes from
        // index 2, then 4 from index 0.
        for (int s = 0, pos = 0; s < segmentCount; s++) {
            int segmentOffset = directory[segmentCount + s];
            int nextSegmentOffset = directory[s];
            System.arraycopy(segments[s], segmentOffset, result, pos,
                    nextSegmentOffset - pos);
            pos = nextSegmentOffset;
        }
        return result;
    }

    @Override public String hex() {
        return asByteString().hex();
    }

    @Override public ByteString sha1() {
        return asByteString().sha1();
    }

    @Override public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ByteString) {
            ByteString that = (ByteString) o;
            // Checks size first, then contents segment by segment, so equality works against any
            // ByteString.
            return that.size() == size() && rangeEquals(0, that, 0, size());
        }
        return false;
    }

    @Override public int hashCode() {
        // A cached 0 means not yet computed, so contents whose hash is really 0 are recomputed
        // each time.
        int result = cachedHashCode;
        if (result != 0) return result;

        result = 1;
        for (int s = 0, pos = 0, segmentCount = segments.length; s < segmentCount; s++) {
            byte[] segment = segments[s];
            int segmentOffset = directory[segmentCount + s];
            int nextSegmentOffset = directory[s];
            for (int i = segmentOffset, limit = nextSegmentOffset - pos + segmentOffset;
                 i < limit; i++) {
                // Folds bytes in logical order from 1, the same scheme as Arrays.hashCode, so the
                // result does not depend on how bytes are split across segments.
                result = 31 * result + segment[i];
            }
            pos = nextSegmentOffset;
        }
        cachedHashCode = result;
        return result;
    }

    @Override public String toString() {
        return asByteString().toString();
    }

    @Override public byte getByte(int pos) {
        // Rejects pos outside 0 to size minus 1 before searching.
        Util.checkOffsetAndCount(directory[segments.length - 1], pos, 1);
        int segmentIndex = segmentIndex(pos);
        int segmentOffset = segmentIndex == 0 ? 0 : directory[segmentIndex - 1];
        int segmentPos = directory[segments.length + segmentIndex];
        // Subtracts the segment's logical start and adds its valid-data start. Example: ends 6 and
        // 10, second start 3, pos 7 reads index 7 - 6 + 3 = 4.
        return segments[segmentIndex][pos - segmentOffset + segmentPos];
    }

    @Override public void writeTo(Buffer buffer) {
        for (int s = 0, segmentCount = segments.length, offset = 0; s < segmentCount; s++) {
            int segmentOffset = directory[segmentCount + s];
            int nextSegmentOffset = directory[s];

            // Wraps the existing array over the same byte range, start plus segment length,
            // without copying it.
            Segment segment = new Segment(
                    segments[s], segmentOffset, segmentOffset + nextSegmentOffset - offset, true, false);
            // An empty buffer gets a one-element circular list; otherwise the segment is pushed
            // after the tail, head.prev.
            if (buffer.head == null) {
                segment.prev = segment;
                segment.next = segment;
                buffer.head = segment;
            } else {
                buffer.head.prev.push(segment);
            }

            offset = nextSegmentOffset;
        }
        // Size is updated once, after all segments are linked.
        buffer.size += size();
    }

    @Override public boolean rangeEquals(
            int offset, ByteString other, int otherOffset, int byteCount) {
        // An out-of-range offset or count returns false instead of throwing.
        if (offset < 0 || offset > size() - byteCount) return false;

        // Starts at the segment holding offset and compares at most the rest of each segment per
        // step. Example: ends 6 and 10, offset 4, byteCount 5 compares 2 bytes in segment 0, then
        // 3 in segment 1.
        for (int s = segmentIndex(offset); byteCount > 0; s++) {
            int segmentOffset = s == 0 ? 0 : directory[s - 1];
            int segmentSize = directory[s] - segmentOffset;
            int stepSize = Math.min(byteCount, segmentSize - (offset - segmentOffset));
            int segmentPos = directory[segments.length + s] + (offset - segmentOffset);
            // Uses the other string's array comparison, so the other side may itself be segmented.
            if (!other.rangeEquals(otherOffset, segments[s], segmentPos, stepSize)) {
                return false;
            }
            offset += stepSize;
            otherOffset += stepSize;
            byteCount -= stepSize;
        }
        return true;
    }

    @Override public boolean rangeEquals(
            int offset, byte[] other, int otherOffset, int byteCount) {
        // Unlike the overload above, this also bounds-checks the other array.
        if (offset < 0 || offset > size() - byteCount
                || otherOffset < 0 || otherOffset > other.length - byteCount) {
            return false;
        }

        for (int s = segmentIndex(offset); byteCount > 0; s++) {
            int segmentOffset = s == 0 ? 0 : directory[s - 1];
            int segmentSize = directory[s] - segmentOffset;
            int stepSize = Math.min(byteCount, segmentSize - (offset - segmentOffset));
            int segmentPos = directory[segments.length + s] + (offset - segmentOffset);
            if (!Util.arrayRangeEquals(
                    segments[s], segmentPos, other, otherOffset, stepSize)) {
                return false;
            }
            offset += stepSize;
            otherOffset += stepSize;
            byteCount -= stepSize;
        }
        return true;
    }
}
