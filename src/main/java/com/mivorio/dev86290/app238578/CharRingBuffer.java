/*
 * Keeps a fixed-capacity char deque in a circular array whose length is a power of two, so indexes
 * wrap with a bitwise mask instead of modulo. Adding at either end when the buffer is full
 * overwrites the char at the opposite end. endsWith compares the newest chars against a suffix,
 * which lets callers watch a char stream for a marker.
 */
package com.mivorio.dev86290.app238578;

import java.util.NoSuchElementException;

public final class CharRingBuffer {
    final char[] buffer;
    int head;
    int count;
    int mask;

    public CharRingBuffer(int size) {
        // Sizes below 4 become 4; larger ones round up to a power of two, so 5 becomes 8 and 8
        // stays 8.
        if(size < 4) {
            size = 4;
        } else {
            // Decrementing first keeps an exact power of two unchanged; the shifts then copy the
            // top set bit into every lower bit before the increment.
            --size;
            size |= size >>> 1;
            size |= size >>> 2;
            size |= size >>> 4;
            size |= size >>> 8;
            size |= size >>> 16;
            ++size;
        }
        buffer = new char[size];
        mask = buffer.length - 1;
    }

    public final int remainingCapacity() {
        return buffer.length - count;
    }

    public final void addFirst(char elem) {
        // When full, head moves back onto the slot of the last char, so that char is overwritten
        // and count stays at capacity.
        buffer[head = head - 1 & mask] = elem;
        if(count != buffer.length) {
            ++count;
        }
    }

    public final boolean endsWith(CharSequence suffix) {
        boolean result = false;

        if(count >= suffix.length()) {
            int suffixLength = suffix.length();
            // Index of the first of the last suffix.length() chars. With count 5, length 3 and
            // head 6, it is 8, masked on each access.
            int start = count - suffix.length() + head;

            for(int i = 0; i < suffixLength; ++i) {
                if(buffer[start + i & mask] != suffix.charAt(i)) {
                    return result;
                }
            }
            result = true;
        }

        return result;
    }
    
    public final boolean endsWith(char[] suffix) {
        boolean result = false;

        if(count >= suffix.length) {
            int suffixLength = suffix.length;
            int start = count - suffix.length + head;

            for(int i = 0; i < suffixLength; ++i) {
                if(buffer[start + i & mask] != suffix[i]) {
                    return result;
                }
            }
            result = true;
        }

        return result;
    }

    public final char removeFirst() {
        // Removal throws on an empty buffer, while the peek methods return char 0 instead.
        if(count == 0) {
            throw new NoSuchElementException();
        } else {
            char temp = buffer[head];
            head = head + 1 & mask;
            --count;
            return temp;
        }
    }

    public final boolean addLast(char elem) {
        buffer[head + count & mask] = elem;
        // When full, the write has replaced the first char, so head advances and count stays at
        // capacity.
        if(count == buffer.length) {
            head = head + 1 & mask;
        } else {
            ++count;
        }
        return true;
    }

    public final char peekFirst() {
        if(count == 0) {
            return 0;
        } else {
            return buffer[head];
        }
    }

    public final char peekLast() {
        if(count == 0) {
            return 0;
        } else {
            return buffer[head + count - 1 & mask];
        }
    }

    @Override
    public final String toString() {
        char[] temp = new char[count];
        int last;
        if(count > 0) {
            last = head + count & mask;
            // Copies the chars in order: one block when the run doesn't wrap, otherwise the tail
            // from head to the array's end followed by the array's start.
            if(head < last) {
                System.arraycopy(buffer, head, temp, 0, count);
            } else if(head == 0) {
                System.arraycopy(buffer, 0, temp, 0, count);
            } else if(head >= last) {
                int part1 = buffer.length - head;
                System.arraycopy(buffer, head, temp, 0, part1);
                System.arraycopy(buffer, 0, temp, part1, last);
            }
        }

        return new String(temp);
    }
}
