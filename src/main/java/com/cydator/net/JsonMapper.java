/*
 * Builds objects from JSON text by reflection, matching JSON keys to field names. fromJson creates
 * the instance and hands it to fillFields, which walks the class and each superclass up to Object.
 * fillFields converts every present value with convertFieldValue, and nested objects recurse back
 * into fromJson. Failures are logged, not thrown.
 */
package com.cydator.net;

import android.util.Log;

import com.cydator.log.Logger;

import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * JSON映射器
 * 用于将JSON字符串转换为Java对象
 * 通过扫描对应字段名，并进行类型匹配转换
 */
public class JsonMapper {

    /**
     * 转换字段值
     */
    public static Object convertFieldValue(Object instance, Field field, Object fieldValue) {
        // String fields use String.valueOf, so JSON null becomes "null"; int, boolean, long and
        // double fields parse the text, so "12" and 12 both give 12.
        if (field.getType() == String.class) {
            return String.valueOf(fieldValue);
        } else if (field.getType() == Integer.class || field.getType() == int.class) {
            // A non-numeric value, such as JSON null giving "null", throws NumberFormatException;
            // fillFields catches it and the remaining fields stay unset.
            return Integer.valueOf(String.valueOf(fieldValue));
        } else if (field.getType() == Boolean.class || field.getType() == boolean.class) {
            // Only the text true, in any letter case, gives true; "yes" or 1 gives false.
            return Boolean.valueOf(String.valueOf(fieldValue));
        } else if (field.getType() == Long.class || field.getType() == long.class) {
            return Long.valueOf(String.valueOf(fieldValue));
        } else if (field.getType() == Double.class || field.getType() == double.class) {
            return Double.valueOf(String.valueOf(fieldValue));
        } else {
            // A field typed by a type parameter is resolved through the first type argument of the
            // instance's direct superclass: for Resp extends Base<Data>, a field T data is built
            // as Data.
            if (field.getGenericType() instanceof TypeVariable) {
                Type genericSuperclass = instance.getClass().getGenericSuperclass();
                if (genericSuperclass instanceof ParameterizedType) {
                    Class<?> actualType = (Class<?>) ((ParameterizedType) genericSuperclass).getActualTypeArguments()[0];
                    if (actualType == String.class) {
                        return fieldValue;
                    }
                    return fromJson(actualType, fieldValue.toString());
                }
            }
            if (field.getType() == Object.class) {
                return fieldValue;
            }
            // Any other type is parsed as a nested object by fromJson, which yields null if that
            // fails.
            return fromJson(field.getType(), String.valueOf(fieldValue));
        }
    }

    /**
     * 从JSON字符串转换为对象
     */
    public static <T> T fromJson(Class<T> clazz, String json) {
        try {
            // The class needs a no-argument constructor of any visibility; without one this logs
            // and returns null.
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            T instance = constructor.newInstance();
            fillFields(instance, clazz, json);
            return instance;
        } catch (Exception e) {
            Logger.info(Log.getStackTraceString(e));
            return null;
        }
    }

    /**
     * 填充字段
     */
    public static void fillFields(Object instance, Class<?> clazz, String json) {
        if (clazz == Object.class) {
            return;
        }
        try {
            // The JSON is parsed again at each class level; invalid JSON is logged and leaves
            // constructor defaults, and fromJson still returns that instance.
            JSONObject jsonObject = new JSONObject(json);
            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                if (jsonObject.has(field.getName())) {
                    Object fieldValue = jsonObject.get(field.getName());
                    field.set(instance, convertFieldValue(instance, field, fieldValue));
                }
            }

            // 递归填充父类字段
            fillFields(instance, clazz.getSuperclass(), json);
        } catch (Exception e) {
            Logger.info(Log.getStackTraceString(e));
        }
    }
}
