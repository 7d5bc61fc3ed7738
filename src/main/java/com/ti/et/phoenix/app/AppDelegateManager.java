package com.ti.et.phoenix.app;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's delegates by name, in the order they were added.
 */
public class AppDelegateManager {

    private final Map<String, IApplication> delegates = new LinkedHashMap<String, IApplication>();

    /** Registers the delegate under its name. */
    public void addDelegate(IApplication delegate) {
        // A second delegate with the same name replaces the first and keeps the first's place in
        // the order.
        delegates.put(delegate.getName(), delegate);
    }

    /** @return the delegate of that name, or null */
    public IApplication getDelegate(String name) {
        return delegates.get(name);
    }

    public List<IApplication> getDelegates() {
        // The list is a copy in insertion order, which sets the order of init, didOpen, willClose
        // and didClose.
        return new ArrayList<IApplication>(delegates.values());
    }
}
