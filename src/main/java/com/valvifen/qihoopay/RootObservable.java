/*
 * Observable whose notifyChanged sets the changed flag first, since notifyObservers does nothing
 * without it.
 */
package com.valvifen.qihoopay;

import java.util.Observable;

class RootObservable extends Observable {

    final RootActivity activity;

    RootObservable(RootActivity rootActivity) {
        activity = rootActivity;
    }

    public void notifyChanged() {
        setChanged();
        notifyObservers();
    }
}
