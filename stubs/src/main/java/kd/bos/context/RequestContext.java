// Stand-in of the host platform's sign-in and rights: the signed-in user and the operations each user may run.
package kd.bos.context;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RequestContext {

    private static volatile long currUserId;
    private static final Map<Long, Set<String>> RIGHTS = new ConcurrentHashMap<>();

    public static void signIn(long userId) {
        currUserId = userId;
    }

    public static long getCurrUserId() {
        return currUserId;
    }

    public static void grant(long userId, String operationKey) {
        RIGHTS.computeIfAbsent(userId, id -> ConcurrentHashMap.newKeySet()).add(operationKey);
    }

    public static boolean hasRight(String operationKey) {
        return RIGHTS.getOrDefault(currUserId, Set.of()).contains(operationKey);
    }
}
