/*
 * Parses the response body into the class given as this callback's type argument, which is found
 * by reflection on the subclass. The body is read fully as a string; String targets are returned
 * as is, and other targets go to the supplied IGenericsSerializator.
 */
package com.djb.library.network.callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * 按子类声明的泛型参数 T，用 IGenericsSerializator 把响应体转换成 T。
 * 例如 new GenericsCallback&lt;GsonResult&gt;(serializator) {...} 得到 GsonResult。
 */
public abstract class GenericsCallback<T> extends Callback<T> {

    IGenericsSerializator mGenericsSerializator;

    public GenericsCallback(IGenericsSerializator serializator) {
        mGenericsSerializator = serializator;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();
        Class<T> entityClass = (Class<T>) resolveEntityClass();
        if (entityClass == String.class) {
            // The serializer is not called for String, so new GenericsCallback<String>(s) {...}
            // behaves like StringCallback.
            return (T) string;
        }
        return mGenericsSerializator.transform(string, entityClass);
    }

    /**
     * 沿着继承链向上找到 GenericsCallback 的实际类型参数；
     * 中间子类若仍是泛型，则按其父类给出的实参继续解析。
     */
    private Class<?> resolveEntityClass() {
        Class<?> clazz = getClass();
        Type argument = null;
        List<Type> chain = new ArrayList<Type>();
        // Records each generic superclass from the runtime class up to GenericsCallback. For new
        // A<User>(){} where A<E> extends GenericsCallback<E>, the chain is [A<User>,
        // GenericsCallback<E>].
        while (clazz != null && clazz != GenericsCallback.class) {
            chain.add(clazz.getGenericSuperclass());
            clazz = clazz.getSuperclass();
        }
        if (chain.isEmpty()) {
            throw new IllegalStateException("GenericsCallback must be subclassed with a type argument");
        }
        // chain 的最后一项是直接继承 GenericsCallback 的那一层
        Type superType = chain.get(chain.size() - 1);
        if (superType instanceof ParameterizedType) {
            argument = ((ParameterizedType) superType).getActualTypeArguments()[0];
        }
        // 参数仍是类型变量时，到更下层的子类里找它的实参
        for (int i = chain.size() - 2; i >= 0 && argument instanceof TypeVariable; i--) {
            // lower 是声明该类型变量的那个类（chain[i+1] 所属的类）的带实参形式
            Type lower = chain.get(i);
            Class<?> declaring = rawClass(lower);
            if (!(lower instanceof ParameterizedType) || declaring == null) {
                break;
            }
            // Matches the variable by name against the declaring class's type parameters: in the
            // example A declares E at index 0, so the argument becomes User, taken from A<User>.
            TypeVariable<?>[] vars = declaring.getTypeParameters();
            for (int k = 0; k < vars.length; k++) {
                if (vars[k].getName().equals(((TypeVariable<?>) argument).getName())) {
                    argument = ((ParameterizedType) lower).getActualTypeArguments()[k];
                    break;
                }
            }
        }
        // rawClass maps List<User> to List. A type still unresolved, such as a variable left over
        // when the chain runs out or a wildcard, yields null and an IllegalStateException.
        Class<?> result = rawClass(argument);
        if (result == null) {
            throw new IllegalStateException("cannot resolve the type argument of " + getClass());
        }
        return result;
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        return null;
    }
}
