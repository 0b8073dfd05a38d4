/*
 * Fills annotated view fields by reflection: inject walks the class chain of the given BaseUI and
 * sets each @InjectView field to the view found by its id.
 */
package net.ralritix.car.manager;

import java.lang.reflect.Field;

/**
 * 给 BaseUI 中带 @InjectView 的字段填上对应 id 的 View
 */
public class BaseUIInjector {

	private final BaseUI ui;

	private BaseUIInjector(BaseUI ui) {
		this.ui = ui;
	}

	public static BaseUIInjector get(BaseUI ui) {
		return new BaseUIInjector(ui);
	}

	public void inject() {
		// Starts at the runtime subclass and stops before BaseUI. Fields declared on BaseUI itself
		// are never injected; fields on intermediate subclasses are.
		for (Class<?> clazz = ui.getClass(); clazz != null && clazz != BaseUI.class; clazz = clazz.getSuperclass()) {
			for (Field field : clazz.getDeclaredFields()) {
				InjectView inject = field.getAnnotation(InjectView.class);
				if (inject == null) {
					continue;
				}
				// Allows private fields to be written.
				field.setAccessible(true);
				try {
					field.set(ui, ui.findViewById(inject.value()));
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}
}
