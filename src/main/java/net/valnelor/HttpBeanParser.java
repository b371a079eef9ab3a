/*
 * Builds generic types by hand so Gson can deserialize a BaseHttpBean whose payload is a single T
 * or a List<T>, both parsed with GsonHelper's null-serializing instance.
 */
package net.valnelor;

import cn.talririx.library.net.model.BaseHttpBean;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public class HttpBeanParser {

    public static <T> BaseHttpBean<List<T>> parseList(String json, Class<T> type) {
        // Nested: List<T> becomes the sole type argument of BaseHttpBean.
        ParameterizedType listType = new ParameterizedTypeImpl(List.class, new Class[]{type});  //List<T>
        ParameterizedType beanType = new ParameterizedTypeImpl(BaseHttpBean.class, new Type[]{listType});//HttpBean<List<T>>
        return GsonHelper.getGsonWithNulls().fromJson(json, beanType);
    }

    public static <T> BaseHttpBean<T> parseBean(String json, Class<T> type) {
        ParameterizedType beanType = new ParameterizedTypeImpl(BaseHttpBean.class, new Class[]{type});//HttpBean<T>
        return GsonHelper.getGsonWithNulls().fromJson(json, beanType);
    }

}
