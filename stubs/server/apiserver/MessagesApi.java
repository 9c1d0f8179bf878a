/* Part of the stand-in API server (see ApiServer): the endpoints of one area of the app. */
package apiserver;

public class MessagesApi {

    static void register(ApiServer s) {
    }
}
