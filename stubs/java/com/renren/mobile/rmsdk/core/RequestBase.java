// Stand-in for the Renren mobile SDK (not served by any registry): not signed in; login reports cancel unless a test signs in first, requests fail.
package com.renren.mobile.rmsdk.core;

/** A Renren API request answered by a T. */
public abstract class RequestBase<T> {
}
