// Stand-in for a part of a binder library (outside code that is not served): the steps of a binding.
package com.google.frameworks.client.data.android.binder;

enum BindingState {
    NOT_BINDING, BINDING, BOUND, UNBOUND
}
