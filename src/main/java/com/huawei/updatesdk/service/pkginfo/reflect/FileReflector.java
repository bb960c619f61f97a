/*
 * Reads two fields by reflection from the object returned by a (File, int) method of a class
 * loaded by name. read calls invokeOnFile with the flag 0, then calls getFieldValue twice. It
 * keeps the first value only if it is an ArrayMap of public keys by name, and the second only if
 * it is an ArraySet of names. The caught reflective failures are logged through a.a and become
 * null, so each ReflectedData field may be null.
 */
package com.huawei.updatesdk.service.pkginfo.reflect;

import android.util.ArrayMap;
import android.util.ArraySet;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.updatesdk.a.a.a;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.PublicKey;

class FileReflector
{
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static ReflectedData read (File file)
    {
        // Returned even when invocation fails, in which case both fields keep their null defaults.
        ReflectedData data = new ReflectedData();
        Object object = invokeOnFile(file);
        // Null both when a reflective step failed and when the invoked method itself returned
        // null.
        if (null != object)
        {
            String fieldName = StringDecryptor._se_v1("").intern();
            Object keysValue = getFieldValue(object, fieldName);
            // instanceof also rejects null, and a value of another type is dropped without
            // logging; element types are not checked by the cast.
            if (keysValue instanceof ArrayMap)
            {
                data.publicKeysByName = ((ArrayMap)keysValue);
            }
            
            fieldName = StringDecryptor._se_v1("").intern();
            Object namesValue = getFieldValue(object, fieldName);
            if (namesValue instanceof ArraySet)
            {
                data.nameSet = ((ArraySet<String>)namesValue);
            }
        }
        
        return data;
    }
    
    /**
     * The field is looked up on a class loaded by name rather than on object.getClass(), so it
     * must be declared on exactly that class.
     */
    private static Object getFieldValue(Object object,String fieldName) {
		Object ret = null;
		String tag = StringDecryptor._se_v1("").intern();
		try
		{
			Class<?> objectClass = Class
					.forName(StringDecryptor._se_v1("").intern());
			Field field = objectClass.getDeclaredField(fieldName);
			// There is no setAccessible call, so a field the caller cannot access raises the
			// IllegalAccessException handled below.
			ret = field.get(object);
		}
		catch (ClassNotFoundException e)
		{
			a.a(tag,
					StringDecryptor._se_v1("").intern());
		}
		catch (NoSuchFieldException e)
		{
			a.a(tag,
					StringDecryptor._se_v1("").intern());
		}
		catch (IllegalAccessException e)
		{
			a.a(tag,
					StringDecryptor._se_v1("").intern());
		}
		catch (NoSuchFieldError e)
		{
			a.a(tag,
					StringDecryptor._se_v1("").intern());
		}
		return ret;
	}
    
    // Instantiates a class by reflection and invokes one of its (File, int) methods
	@SuppressWarnings({ "rawtypes", "unchecked" })
    private static Object invokeOnFile(File file)
    {
        Object object = null;
        // Stays null on success, so the finally block logs only when a catch set it.
        String errorDes = null;
        String tag = StringDecryptor._se_v1("").intern();
        
        try
        {
            Class clieass = Class.forName(StringDecryptor._se_v1("").intern());
            String methodName = StringDecryptor._se_v1("").intern();
            // getDeclaredMethod finds only methods declared on that class itself that take a File
            // and a primitive int.
            Method method = clieass.getDeclaredMethod(methodName, File.class, int.class);
            // Needs an accessible no-argument constructor; otherwise InstantiationException or
            // IllegalAccessException is caught below.
            Object instance = clieass.newInstance();
            // The int argument is always 0, and the result is returned unchanged.
            object = method.invoke(instance, file, 0);
        }
        catch (ClassNotFoundException e)
        {
            errorDes = StringDecryptor._se_v1("").intern();
        }
        catch (NoSuchMethodException e)
        {
            errorDes = StringDecryptor._se_v1("").intern();
        }
        catch (InstantiationException e)
        {
            errorDes = StringDecryptor._se_v1("").intern();
        }
        catch (IllegalAccessException e)
        {
            errorDes = StringDecryptor._se_v1("").intern();
        }
        catch (InvocationTargetException e)
        {
            errorDes = StringDecryptor._se_v1("").intern();
        }
        catch (Exception e)
        {
            // The catch-all appends the exception message; a null message is concatenated as the
            // text "null".
            errorDes = StringDecryptor._se_v1("").intern() + e.getMessage();
        }
        finally
        {
            if (errorDes != null)
            {
                a.a(tag, errorDes);
            }
        }
        
        return object;
    }
    
    public static class ReflectedData
    {
        /**
         * Set only when the first field read holds an ArrayMap.
         */
        public ArrayMap<String, ArraySet<PublicKey>> publicKeysByName = null;
        @SuppressWarnings("rawtypes")
		public ArraySet<String> nameSet = null;
    }

}
