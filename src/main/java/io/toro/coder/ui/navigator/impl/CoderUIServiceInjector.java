/*
 * OSGi component published as an Eclipse context function under the CoderNavigatorService key.
 * getImplementation tells the inherited injector which class to use for a requested service type.
 * It maps CoderNavigatorService to CoderNavigatorServiceImpl and returns null for any other type.
 * configureService adds no extra setup to created services.
 */
package io.toro.coder.ui.navigator.impl;

import io.toro.coder.core.inject.AbstractServiceInjector;
import io.toro.coder.ui.navigator.CoderNavigatorService;

import org.eclipse.e4.core.contexts.IContextFunction;
import org.osgi.service.component.annotations.Component;

@Component(service = IContextFunction.class, property = { "service.context.key=" + CoderUIServiceInjector.CODER_NAVIGATOR_SERVICE_KEY })
public class CoderUIServiceInjector extends AbstractServiceInjector {

  //------------------------------------------------< AbstractServiceInjector >

  @Override
  protected <T> Class<? extends T> getImplementation(Class<T> service) {
    if (service == CoderNavigatorService.class) {
      return (Class<? extends T>)CoderNavigatorServiceImpl.class;
    }

    return null;
  }

  @Override
  protected void configureService(Object service) {

  }

  //==========================================================< Members >

  public static final String CODER_NAVIGATOR_SERVICE_KEY =
      "io.toro.coder.ui.navigator.CoderNavigatorService";
}
