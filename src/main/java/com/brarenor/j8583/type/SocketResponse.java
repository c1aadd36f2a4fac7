/*
 * An empty class: it declares no fields, constructors or methods.
 */
package com.brarenor.j8583.type;

public class SocketResponse {
}
