/*
 * Describes a server environment: subclasses return a label plus plain and secure base URLs.
 */
package com.valvono.app.https.extmodel;

import java.io.Serializable;

public abstract class ExtModel implements Serializable {
    abstract public String serverLabel();

    abstract public String getHost();

    abstract public String getSecureHost();
}
