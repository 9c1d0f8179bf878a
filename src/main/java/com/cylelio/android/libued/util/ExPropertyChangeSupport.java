/*
 * Extends the Java Beans PropertyChangeSupport so that a listener registered for a named property
 * can be removed by passing either its PropertyChangeListenerProxy or the bare listener. It also
 * delivers events by hand. Both overrides walk getPropertyChangeListeners and unwrap proxies until
 * they reach a plain listener.
 */
package com.cylelio.android.libued.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeListenerProxy;
import java.beans.PropertyChangeSupport;
import java.util.EventListener;

/**
 * This class is a extend class of PropertyChangeSupport.
 * In ExPropertyChangeSupport, be sure that "removePropertyChangeListener" can 
 * really remove a propertyChangeListener named PropertyChangeListenerProxy class.   
 */
public class ExPropertyChangeSupport extends PropertyChangeSupport {
	
	private static final long serialVersionUID = 7090142099425776224L;
	
	public ExPropertyChangeSupport(Object source_bean) {
		super(source_bean);
	}
	
	@Override
	public void removePropertyChangeListener(
			PropertyChangeListener listener) {
		// Removes every registered entry that matches the argument, so a listener added under
		// several property names is removed from all of them at once.
		for (PropertyChangeListener plistener : getPropertyChangeListeners()) {
			if (equals(listener, plistener)) {
				super.removePropertyChangeListener(plistener);
			}
		}
	}
	
	private boolean equals(EventListener list1, EventListener list2) {
		// list1 is unwrapped only while list2 is still a proxy, and a null on either side never
		// matches.
		while ((list2) instanceof PropertyChangeListenerProxy) {
			PropertyChangeListenerProxy llist2 = (PropertyChangeListenerProxy) list2;
			list2 = llist2.getListener();
			if ((list1) instanceof PropertyChangeListenerProxy) {
				PropertyChangeListenerProxy llist1 = (PropertyChangeListenerProxy) list1;
				list1 = llist1.getListener();
			}
		}
		return objectEqual(list1, list2);
	}
	
	@Override
	public void firePropertyChange(PropertyChangeEvent evt) {
		String propertyName = evt.getPropertyName();
		PropertyChangeListener[] listeners = getPropertyChangeListeners();
		nextListener:
		for (PropertyChangeListener list : listeners) {
			// Plain listeners receive every event. A proxy forwards the event only when its
			// property name equals the event's, so a null event name reaches no proxy. Old and new
			// values are not compared here, so every event is delivered.
			while ((list) instanceof PropertyChangeListenerProxy) {
				PropertyChangeListenerProxy wrapper = (PropertyChangeListenerProxy) list;
				if (objectEqual(wrapper.getPropertyName(),propertyName)) {
					list = wrapper.getListener();
				} else {
					// listener registered for another property: skip it
					continue nextListener;
				}
			}
			list.propertyChange(evt);
		}
	}
	
	private boolean objectEqual(Object object1,Object object2) {
		return object1 != null && object2 != null && object1.equals(object2);
	}

}
