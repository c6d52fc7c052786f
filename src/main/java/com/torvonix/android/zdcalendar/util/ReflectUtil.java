package com.torvonix.android.zdcalendar.util;

import com.torvonix.android.common.utils.Base64Utils;
import com.torvonix.lib.util.codec.ByteCodec;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Class and member names arrive encoded and pass through decodeName before lookup. Any failure
 * inside the try yields null, which cannot be told apart from a member that returns null.
 */
public final class ReflectUtil {
    /**
     * 反射读取对象的公有属性，属性名为编码后的字符串
     * @param object 属性所属的对象
     * @param field 编码后的属性名
     * @return 返回属性值，失败时返回 null
     */
    public static Object getField2(Object object, String field) {
    	// decodeName runs outside the try, so its exceptions reach the caller.
    	field = decodeName(field);
        Object obj = null;
        try {
            // getField finds only public fields, inherited ones included.
            final Field f = object.getClass().getField(field);
            f.setAccessible(true);
            obj = f.get(object);
        } catch (Exception e) {
        }
        return obj;
    }

    /**
     * 反射调用对象的公有方法，方法名为编码后的字符串
     * @param object 方法所对应的对象
     * @param method 编码后的方法名
     * @param classes 方法参数结构
     * @param values 方法参数值
     * @return 返回方法返回值，失败时返回 null
     */
    public static Object invokeMethod(Object object, String method, Class[] classes, Object[] values) {
    	method = decodeName(method);
        Object obj = null;
        try {
            final Method m = object.getClass().getMethod(method, classes);
            m.setAccessible(true);
            obj = m.invoke(object, values);
        } catch (Exception e) {
        }
        return obj;
    }

    /**
     * 调用静态方法，类名和方法名为编码后的字符串
     * @param clsName 编码后的类名
     * @param method 编码后的方法名
     * @param classes 方法参数结构
     * @param values 方法参数值
     * @return 返回方法返回值，失败时返回 null
     */
    public static Object invokeStaticMethod(String clsName, String method, Class[] classes,
            Object[] values) {
    	String methodName = decodeName(method);
    	clsName = decodeName(clsName);
        Object obj = null;
        try {
        	Class cls = Class.forName(clsName);
            // getDeclaredMethod searches only the named class, not its superclasses, but at any
            // access level.
            final Method m = cls.getDeclaredMethod(methodName, classes);
            m.setAccessible(true);
            obj = m.invoke(null, values);
        } catch (Exception e) {
        }
        return obj;
    }

    /**
     * The value of the named field of obj, whatever its access level; null when it cannot be read.
     */
    public static Object getFieldValue(Object obj, String fieldName) {
        Object value = null;
        try {
            for (Class<?> cls = obj.getClass(); cls != null && value == null; cls = cls.getSuperclass()) {
                try {
                    java.lang.reflect.Field field = cls.getDeclaredField(fieldName);
                    field.setAccessible(true);
                    value = field.get(obj);
                } catch (NoSuchFieldException e) {
                    // look in the superclass
                }
            }
        } catch (Exception e) {
        }
        return value;
    }

    // 先做 Base64 解码，再解码得到原始名称
    public static String decodeName(String name) {
    	String ret = null;
    	
    	final byte[] tem = Base64Utils.decode(name.getBytes(), 0);
    	final byte[] tem2 = ByteCodec.decode(tem);
    	if (tem2 != null) {
    	    // Uses the platform default charset.
    	    ret = new String(tem2);
    	}
    	return ret;
    }
}
