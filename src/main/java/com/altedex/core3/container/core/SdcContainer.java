/*
 * Builds registered component classes, wires them together and optionally wraps them in
 * interceptor chains. Callers first registerComponent ready-made objects and addComponent class
 * names, then call init once. init creates every instance, wraps those that have interceptors in a
 * cglib subclass proxy, and only then injects dependencies into the raw instances, so the order in
 * which components are listed does not affect injection. Lookups by name or by type return the
 * stored object, which is the proxy whenever interceptors were given.
 */
package com.altedex.core3.container.core;

import com.altedex.core3.Ordered;
import com.altedex.core3.container.ComponentsException;
import com.altedex.core3.container.annotation.Inject;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.cglib.proxy.Enhancer;
import net.sf.cglib.proxy.MethodProxy;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * Sdc组件容器：创建登记的组件，按参数类型调用其@Inject方法，带拦截器的组件以cglib代理交出
 */
public class SdcContainer {

	// 组件名(类名或登记名) -> 组件
	private Map components = new LinkedHashMap();

	// 类名 -> 拦截器类名(逗号分隔)，init时创建
	private Map definitions = new LinkedHashMap();

	/**
	 * 登记已创建好的组件(数据源、上下文)
	 */
	public void registerComponent(String name, Object component) {
		// A later entry with the same name replaces the earlier one, including an entry that init
		// stores under that class name.
		components.put(name, component);
	}

	/**
	 * 登记组件类及其拦截器类(逗号分隔，可为空)
	 */
	public void addComponent(String className, String interceptors) {
		// Adding the same class name again replaces its interceptor list rather than creating a
		// second component.
		definitions.put(className, interceptors);
	}

	/**
	 * 创建全部组件，完成注入
	 */
	public void init() throws ComponentsException {
		// Raw, unproxied instances keyed by class name. Injection and SdcContainerAware callbacks
		// go to these, because the proxies forward every call to them.
		Map targets = new LinkedHashMap();
		for (Iterator it = definitions.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			String className = (String) entry.getKey();
			try {
				Class clazz = Class.forName(className);
				Object target = newInstance(clazz);
				List interceptors = createInterceptors((String) entry.getValue());
				targets.put(className, target);
				// Components without interceptors are stored directly. The others are stored as
				// the proxy, so every lookup returns the proxy.
				components.put(className, interceptors.isEmpty() ? target : createProxy(clazz, target, interceptors));
			} catch (ComponentsException e) {
				// Already carries its own message, so it is not wrapped again. Any other failure,
				// such as a missing class, is wrapped with the class name.
				throw e;
			} catch (Exception e) {
				throw new ComponentsException("组件[" + className + "]创建失败：" + e, e);
			}
		}
		// Runs only after every component exists, so an @Inject method can receive a component
		// that is defined later in the list.
		for (Iterator it = targets.values().iterator(); it.hasNext();) {
			Object target = it.next();
			inject(target);
			if (target instanceof SdcContainerAware) {
				((SdcContainerAware) target).setSdcContainer(this);
			}
		}
	}

	private Object newInstance(Class clazz) throws Exception {
		// Uses the declared no-argument constructor and makes it accessible, so private
		// constructors work. A class without one fails with NoSuchMethodException, which init
		// wraps.
		Constructor constructor = clazz.getDeclaredConstructor();
		constructor.setAccessible(true);
		return constructor.newInstance();
	}

	private List createInterceptors(String classNames) throws Exception {
		List interceptors = new ArrayList();
		if (classNames != null) {
			// Names are split on commas and trimmed, and blank entries are skipped, so null, an
			// empty string and "A, ,B" are all accepted; "A, ,B" yields instances of A and B.
			String[] names = classNames.split(",");
			for (int i = 0; i < names.length; i++) {
				if (names[i].trim().length() > 0) {
					interceptors.add(newInstance(Class.forName(names[i].trim())));
				}
			}
		}
		// getOrder()小的在外层
		Collections.sort(interceptors, new Comparator() {
			public int compare(Object o1, Object o2) {
				// Collections.sort is stable, so interceptors with equal order keep their listed
				// order. For example, "A,B,C", where A is not Ordered, B returns 5 and C returns
				// 1, becomes C, B, A, and C runs outermost.
				return Integer.compare(order(o1), order(o2));
			}

			private int order(Object o) {
				// Interceptors that do not implement Ordered sort last, as if their order were
				// Integer.MAX_VALUE.
				return o instanceof Ordered ? ((Ordered) o).getOrder() : Integer.MAX_VALUE;
			}
		});
		return interceptors;
	}

	private void inject(Object target) throws ComponentsException {
		// getMethods returns public methods, including inherited ones, so an @Inject setter
		// declared on a superclass such as AbstractIBatisDao is also applied.
		Method[] methods = target.getClass().getMethods();
		for (int i = 0; i < methods.length; i++) {
			Method method = methods[i];
			// Annotated methods that do not take exactly one parameter are skipped without error.
			if (method.getAnnotation(Inject.class) == null || method.getParameterTypes().length != 1) {
				continue;
			}
			Class type = method.getParameterTypes()[0];
			// The parameter type selects the component. A missing match fails init rather than
			// leaving the dependency unset.
			Object component = getComponent(type);
			if (component == null) {
				throw new ComponentsException("没有可注入" + target.getClass().getName() + "." + method.getName()
						+ "的" + type.getName() + "组件");
			}
			try {
				method.invoke(target, new Object[] { component });
			} catch (Exception e) {
				throw new ComponentsException("组件注入失败：" + target.getClass().getName() + "." + method.getName(), e);
			}
		}
	}

	private Object createProxy(Class clazz, final Object target, final List interceptors) {
		Enhancer enhancer = new Enhancer();
		enhancer.setSuperclass(clazz);
		enhancer.setCallback(new net.sf.cglib.proxy.MethodInterceptor() {
			public Object intercept(Object proxy, Method method, Object[] args, MethodProxy methodProxy)
					throws Throwable {
				// Object methods such as toString and hashCode go straight to the target and never
				// pass through the interceptors.
				if (method.getDeclaringClass() == Object.class) {
					return methodProxy.invoke(target, args);
				}
				try {
					// A new Invocation for each call restarts the chain at the first interceptor.
					return new Invocation(target, method, args, interceptors).proceed();
				} catch (InvocationTargetException e) {
					// The end of the chain uses Method.invoke, which wraps the target's exception.
					// Unwrapping it here lets callers see the original exception type.
					throw e.getTargetException();
				}
			}
		});
		// The proxy is a subclass of the component class, so it can be used wherever that class is
		// expected.
		return enhancer.create();
	}

	public Object getComponent(String name, Class type) throws ComponentsException {
		Object component = components.get(name);
		// Fails both for an unknown name and for a component of the wrong type, so the result can
		// always be cast to type.
		if (component == null || !type.isInstance(component)) {
			throw new ComponentsException("组件[" + name + "]不存在或不是" + type.getName());
		}
		return component;
	}

	public boolean containsComponent(String name) {
		return components.containsKey(name);
	}

	public Object getComponent(String name) {
		// Returns null for an unknown name, unlike getComponent(String, Class), which throws.
		return components.get(name);
	}

	public Object getComponent(Class type) {
		// An entry stored under the type's own class name is returned first. Otherwise the first
		// component in registration order that is an instance of the type is returned, or null if
		// there is none.
		Object component = components.get(type.getName());
		if (component != null) {
			return component;
		}
		for (Iterator it = components.values().iterator(); it.hasNext();) {
			Object candidate = it.next();
			if (type.isInstance(candidate)) {
				return candidate;
			}
		}
		return null;
	}

	/**
	 * 拦截器链上的一次调用，链尾以反射调用目标方法
	 */
	private static class Invocation implements MethodInvocation {
		private final Object target;
		private final Method method;
		private final Object[] args;
		private final List interceptors;
		/**
		 * Position of the next interceptor. Each proceed() call advances it, so the target method
		 * is reached once every interceptor has called proceed().
		 */
		private int index = 0;

		Invocation(Object target, Method method, Object[] args, List interceptors) {
			this.target = target;
			this.method = method;
			this.args = args;
			this.interceptors = interceptors;
		}

		public Object proceed() throws Throwable {
			if (index < interceptors.size()) {
				// Each interceptor receives this same Invocation and decides whether to call
				// proceed(). If it returns without doing so, the later interceptors and the target
				// are skipped. Interceptors must implement the aopalliance MethodInterceptor, or
				// this cast fails at call time.
				return ((MethodInterceptor) interceptors.get(index++)).invoke(this);
			}
			// setAccessible lets the chain call the target method even when its declaring class is
			// not public.
			method.setAccessible(true);
			return method.invoke(target, args);
		}

		public Method getMethod() {
			return method;
		}

		public Object[] getArguments() {
			return args;
		}

		public Object getThis() {
			return target;
		}

		public AccessibleObject getStaticPart() {
			return method;
		}
	}
}
