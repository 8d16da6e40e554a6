/*
 * Empty subclass of g_2 whose constructor only calls super.
 */
package j7;

public class h_2 extends g_2 {
    
    public h_2() {
        super();
    }
}
