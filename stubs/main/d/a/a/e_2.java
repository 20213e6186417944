// Stand-in for fastjson's JSONObject (com.alibaba.fastjson 1.2.83) under the shrunk name d.a.a.e_2 the code uses.
package d.a.a;

import com.alibaba.fastjson.JSONObject;

/** fastjson's JSONObject under its shrunk name; z is toJavaObject. */
public class e_2 extends JSONObject {
    public <T> T z(Class<T> c) {
        return toJavaObject(c);
    }
}
