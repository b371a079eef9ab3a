/*
 * Minimal ParameterizedType that lets callers describe a generic type such as
 * BaseHttpBean<List<T>> at runtime; a null argument array becomes empty, and no owner type is
 * reported.
 */
package net.valnelor;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 反序列化集合传入
 */
public class ParameterizedTypeImpl implements ParameterizedType {
    private final Class rawType;
    private final Type[] typeArguments;

    ParameterizedTypeImpl(Class rawType, Type[] typeArguments) {
        this.rawType = rawType;
        this.typeArguments = typeArguments == null ? new Type[0] : typeArguments;
    }


    @Override
    public Type[] getActualTypeArguments() {
        return typeArguments;
    }

    @Override
    public Type getRawType() {
        return rawType;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }
}
