/*
 * Declares an empty public class with no fields or methods.
 */
package selvilor;

public class SocketSDK$1 {
}
