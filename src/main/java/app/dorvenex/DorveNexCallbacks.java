/*
 * Empty interface that declares no methods, so implementing it adds nothing.
 */
package app.dorvenex;

public interface DorveNexCallbacks {

}
