// Stand-in of the host platform's AI assistant action: the assistant calls it with an action and its values.
package kd.bos.form.gpt;

import java.util.Map;

public interface IGPTAction {

    Map<String, String> invokeAction(String action, Map<String, String> params);
}
