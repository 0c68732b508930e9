// Stand-in for the shrunk name of the fluent logger's rate levels (outside code that is not
// served).
package com.google.a.a;

public enum m {
    MEDIUM
}
