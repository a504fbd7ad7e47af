package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Unity's UnityPlayer (Unity is a whole engine and is not here). Only
 * UnitySendMessage: each message is printed and kept, in order, in {@link #messages} as
 * "object.method:message", where the example and the tests read it.
 */
public class UnityPlayer {

    public static final List<String> messages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        String line = gameObject + "." + methodName + ":" + message;
        System.out.println("UnitySendMessage " + line);
        messages.add(line);
    }
}
