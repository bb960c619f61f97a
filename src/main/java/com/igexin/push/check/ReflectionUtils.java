package com.igexin.push.check;

import static apkmanager.stringen.v1.StringDecryptor.decrypt;

import java.lang.reflect.Method;
import java.util.Objects;

/**
 * Java 反射工具类：用于在类体系中查找方法
 * 该工具类提供了按名称和参数类型查找方法的功能，支持向上遍历类的继承层级。
 */
public final class ReflectionUtils {
   public static final int DEFAULT_DEPTH = 5; // 默认最大遍历深度

   /**
    * 在类的继承层级中查找并返回指定名称和参数类型的方法。
    * @param clazz 要查找的目标类，可以是子类或任意继承层级的类。
    * @param methodName 要查找的方法名；不允许为null，否则抛出异常。
    * @param paramTypes 方法的参数类型数组，用于匹配重载方法。
    * @return 找到的 Method 对象；未找到时抛出 NoSuchMethodException。
    * @throws NoSuchMethodException 当在整个继承体系中未找到匹配方法时。
    */
   private static Method findMethod(Class<?> clazz, String methodName, Class<?>... paramTypes) throws NoSuchMethodException {

      Class<?> searchType = clazz; // 初始化搜索类的引用，以便在方法未找到时向上遍历继承体系

      Method method;
      do {
         Method[] methods = searchType.getDeclaredMethods(); // 获取当前类中声明的所有方法

         // 方法名不允许为 null
         Objects.requireNonNull(methodName, decrypt("").intern());
         Method foundMethod = null;
         Method[] declared = methods; // 将获取到的方法数组赋值给临时变量
         int count = declared.length; // 获取方法数组的长度

         for (int i = 0; i < count; ++i) { // 遍历所有声明的方法
            Method candidate = declared[i]; // 获取当前遍历到的方法
            if (candidate.getName().equals(methodName) && paramTypesMatch(candidate.getParameterTypes(), paramTypes)) { // 检查方法名是否匹配，并且参数类型兼容
               foundMethod = candidate; // 找到匹配的方法
               break;
            }
         }

         method = foundMethod; // 将查找结果赋给外部变量
         if (foundMethod != null) { // 如果在当前类层级中找到了该方法
            break; // 跳出循环，返回找到的方法
         }

         if (searchType.getSuperclass() == null) { // 检查当前类是否是继承层级的顶层（即父类为null）
            throw new NoSuchMethodException(); // 如果已到达顶层且仍未找到方法，则抛出异常
         }

         searchType = searchType.getSuperclass(); // 移向父类，继续在父类中查找
      } while(true);

      method.setAccessible(true); // 设置方法的可访问性，允许调用私有方法
      return method; // 返回找到的 Method 对象
   }

   /**
    * 在指定的方法数组中查找第一个名称匹配且参数类型兼容的方法。
    * @param methods 要搜索的方法数组。
    * @param methodName 要查找的方法名；不允许为null，否则抛出异常。
    * @param paramTypes 方法的参数类型数组。
    * @return 找到的 Method 对象；未找到则返回 null。
    */
   private static Method findMethodIn(Method[] methods, String methodName, Class<?>[] paramTypes) {
      Objects.requireNonNull(methodName, decrypt("").intern()); // 使用requireNonNull确保非空
      Method[] candidates = methods; // 将方法数组赋值给临时变量
      int count = candidates.length; // 获取数组长度

      for(int i = 0; i < count; ++i) { // 遍历方法数组中的每一个方法
         Method method = candidates[i]; // 获取当前方法
         if (method.getName().equals(methodName) && paramTypesMatch(method.getParameterTypes(), paramTypes)) { // 检查方法名是否相同且参数类型兼容
            return method; // 找到第一个名称和参数都匹配的方法，立即返回
         }
      }

      return null; // 遍历完所有方法后仍未找到，返回null
   }

   /**
    * 检查给定的类是否是另一个类的直接或间接子类，或者等于该类本身。
    * 搜索范围被限制在一定的继承深度内。
    * @param clazz 要进行检查的类。
    * @param superClass 期望的超类。
    * @param depth 允许向上遍历继承树的最大深度。
    * @return 如果 clazz 是 superClass 的子类或 clazz 等于 superClass，则返回 true；否则返回 false。
    */
   private static boolean isSubclassWithin(Class clazz, Class superClass, int depth) {
      Class searchType = clazz; // 将当前类作为搜索起点

      // 深度循环条件检查：searchType 不为 null 且 superClass 不为 null 且 深度大于 0
      // 这意味着只要还有继承链可以检查，并且还未达到设定的遍历深度，循环就会继续
      for(; searchType != null && superClass != null && depth > 0; --depth) {
         if (searchType == superClass) { // 如果当前搜索到的类正好就是目标超类，则返回 true
            return true;
         }

         // 如果当前搜索到的类的父类为 null，意味着已到达继承链的顶层（如 Object 类的父类）
         // 此时找不到匹配项，提前返回 false
         if (searchType.getSuperclass() == null) {
            return false;
         }

         searchType = searchType.getSuperclass(); // 移向父类，进行下一轮检查
      }

      // 当循环因深度耗尽或 searchType 变为 null（通常不会发生，因为前面已检查 getSuperclass() == null）而退出时，
      // 表示在限定的深度内没有找到继承关系，返回 false
      return false;
   }

   /**
    * 比较两个参数类型数组是否匹配。
    * 匹配规则：数组长度必须相同，且 expected 数组中每个非 null 类型必须可赋值给 actual 数组对应位置的类型。
    * @param actual 要检查的超类或接口类型数组（来自目标方法）。
    * @param expected 实际的子类类型数组（用户提供的调用方法类型）。
    * @return 如果两个数组匹配则返回 true；否则返回 false。
    */
   private static boolean paramTypesMatch(Class<?>[] actual, Class<?>[] expected) {
      if (actual == null) { // 检查 actual 是否为 null（目标方法无参数）
         return expected == null || expected.length == 0; // 只有当 expected 也为 null 或空时才算匹配
      }

      if (expected == null) { // 检查 expected 是否为 null（用户提供无参数）
         return actual.length == 0; // 只有当 actual 为空时才算匹配
      }

      // 长度检查
      if (actual.length != expected.length) { // 如果两个数组的长度不同，则肯定不匹配
         return false;
      }

      // 逐个类型检查
      for(int i = 0; i < actual.length; ++i) {
         if (expected[i] != null) { // 忽略 expected 中的 null 值（可能用于表示不关心的类型）
            if (!actual[i].isAssignableFrom(expected[i])) { // 检查 actual 的位置类型是否是 expected 类型的超类或相同类型
               return false;
            }
         }
      }

      return true; // 所有检查都通过，返回 true
   }
}
