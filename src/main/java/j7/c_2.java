/*
 * Array-to-list helper: asList checks its argument through m7.Intrinsics, takes the list from
 * d_2.a and checks the result.
 */
package j7;

import java.util.List;

public class c_2 extends b_2 {
    
    public c_2() {
        super();
    }
    
    public static final <T> List<T> asList(T[] array) {
        m7.Intrinsics.checkNotNullParameter(array, "<this>");
        List<T> list = d_2.a(array);
        m7.Intrinsics.checkNotNullExpressionValue(list, "asList(this)");
        return list;
    }
}
