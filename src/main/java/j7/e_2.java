/*
 * listOf wraps one element in Collections.singletonList, an immutable one-item list, and checks
 * the result before returning it.
 */
package j7;

import java.util.Collections;
import java.util.List;

public class e_2 {
    
    public e_2() {
        super();
    }
    
    public static final <T> List<T> listOf(T element) {
        List<T> singletonList = Collections.singletonList(element);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(singletonList, "singletonList(element)");
        return singletonList;
    }
}
