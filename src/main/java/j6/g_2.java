package j6;

/**
 * Each node links only backward through a, so many chains can share one prefix.
 */
public abstract class g_2 {
    // Empty first node of every chain
    public static final g_2 b = new e_2(null, 0, 0);
    public final g_2 a;

    public abstract void appendTo(k6.a_2 bitWriter, byte[] input);

    public g_2(g_2 prev) {
        this.a = prev;
    }

    // Chains a node that writes a fixed-width bit code
    public final g_2 a(int val, int numBits) {
        return new e_2(this, val, numBits);
    }

    // Chains a node that copies a run of input bytes
    public final g_2 b(int dist, int length) {
        return new b_2(this, dist, length);
    }

    public final g_2 c() {
        return this.a;
    }
}
