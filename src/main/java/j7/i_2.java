/*
 * Empty subclass of h_2 whose constructor only calls super.
 */
package j7;

public class i_2 extends h_2 {
    
    public i_2() {
        super();
    }
}
