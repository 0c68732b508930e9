// Stand-in for a part of a binder library (outside code that is not served): a handle to a bound
// service.
package com.google.frameworks.client.data.android.binder;

interface ServiceBinding {
    void bind();

    void unbind();
}
