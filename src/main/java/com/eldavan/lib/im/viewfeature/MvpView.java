/*
 * Empty marker interface that declares no methods, only a shared view type.
 */
package com.eldavan.lib.im.viewfeature;

public interface MvpView {

}
