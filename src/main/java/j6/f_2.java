/*
 * Immutable state of a bit-writing plan: state number a, pending copied-byte count c, bits spent
 * d, and b, the last node of a chain of output steps. Step methods return a new state with a
 * longer chain. Switches take their entry from d_2.c, which packs the width above bit 16 and the
 * code in the low 16 bits. i closes any run and writes the chain out in order.
 */
package j6;

import java.util.Deque;
import java.util.LinkedList;

public final class f_2 {
    public static final f_2 e = new f_2(g_2.b, 0, 0, 0);
    public final int d;
    public final int c;
    public final g_2 b;
    public final int a;

    public f_2(g_2 node, int state, int bytes, int bits) {
        this.b = node;
        this.a = state;
        this.c = bytes;
        this.d = bits;
    }

    // Appends one byte to the pending copy run; states 2 and 4 go back to state 0 first
    public f_2 a(int maxBytes) {
        int state = this.a;
        int bits = this.d;
        g_2 node = this.b;
        if (state == 4 || state == 2) {
            int code = d_2.c[state][0];
            bits += code >> 16;
            node = node.a(code & 65535, code >> 16);
            state = 0;
        }
        int bytes = this.c;
        // The byte opening a run costs 18 bits, as does the one after 31 bytes; the one after 62
        // costs 9, any other 8.
        int deltaBits = 18;
        if (bytes != 0 && bytes != 31) {
            deltaBits = bytes == 62 ? 9 : 8;
        }
        int bits2 = bits + deltaBits;
        f_2 outState = new f_2(node, state, bytes + 1, bits2);
        // At 2078 bytes the run is closed at maxBytes + 1, so the count starts again from zero.
        if (outState.c == 2078) {
            return outState.b(maxBytes + 1);
        }
        return outState;
    }

    // Closes the pending copy run ending at the given position
    public f_2 b(int distance) {
        if (this.c == 0) {
            return this;
        }
        g_2 node = this.b;
        // The run node starts at distance minus its length: distance 10 with 3 bytes gives start
        // 7.
        return new f_2(node.b(distance - this.c, this.c), this.a, 0, this.d);
    }

    public int c() {
        return this.c;
    }

    public int d() {
        return this.d;
    }

    public int e() {
        return this.a;
    }

    // True when this state can reach the other one without costing more bits than it has
    public boolean f(f_2 other) {
        // Example: 20 bits plus a 5-bit switch, against a state with a pending run while this one
        // has none, costs 35, so other must hold at least 35 bits.
        int cost = this.d + (d_2.c[this.a][other.a] >> 16);
        if (other.c > 0 && (this.c == 0 || this.c > other.c)) {
            cost += 10;
        }
        return cost <= other.d;
    }

    public f_2 g(int toState, int code) {
        int bits = this.d;
        g_2 node = this.b;
        if (toState != this.a) {
            int transition = d_2.c[this.a][toState];
            bits += transition >> 16;
            node = node.a(transition & 65535, transition >> 16);
        }
        int codeBits = toState == 2 ? 4 : 5;
        return new f_2(node.a(code, codeBits), toState, 0, bits + codeBits);
    }

    public f_2 h(int offset, int repeatCount) {
        int bits = this.d;
        g_2 node = this.b;
        int codeBits = this.a == 2 ? 4 : 5;
        return new f_2(node.a(d_2.e[this.a][offset], codeBits).a(repeatCount, 5), this.a, 0, bits + codeBits + 5);
    }

    public k6.a_2 i(byte[] input) {
        g_2 root = b(input.length).b;

        // Walk back from the last node so the path runs first to last
        Deque<g_2> nodePath = new LinkedList();
        for (g_2 node = root; node != null; node = node.c()) {
            nodePath.addFirst(node);
        }

        k6.a_2 w = new k6.a_2();
        for (g_2 x : nodePath) {
            x.appendTo(w, input);
        }
        return w;
    }

    @Override
    public String toString() {
        return String.format("%s bits=%d bytes=%d", d_2.b[this.a], this.d, this.c);
    }
}
