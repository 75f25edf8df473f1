/*
 * Declares no members; outgoing text goes through SocketHelper.sendMessage as a string.
 */
package com.melreno.araciste.driver.socket;

public class OutgoingMessage {
}
