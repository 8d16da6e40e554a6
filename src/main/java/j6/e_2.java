/*
 * Chain node that hands its code c, d bits wide, to the writer's appendBits; the input is unused.
 */
package j6;

public final class e_2 extends g_2 {
    public final short d;
    public final short c;

    public e_2(g_2 prev, int bits, int bitCount) {
        super(prev);
        this.c = (short) bits;
        this.d = (short) bitCount;
    }

    @Override
    public void appendTo(k6.a_2 bitWriter, byte[] input) {
        bitWriter.appendBits(this.c, this.d);
    }

    @Override
    public String toString() {
        // Setting bit d and dropping the leading digit pads to d digits: c=5, d=4 gives 10101,
        // shown as <0101>.
        int n = (this.c & ((1 << this.d) - 1)) | (1 << this.d) | (1 << this.d);
        return "<" + Integer.toBinaryString(n).substring(1) + ">";
    }
}
