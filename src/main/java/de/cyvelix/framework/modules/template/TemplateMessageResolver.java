/*
 * Resolves Thymeleaf message keys as paths through the context variables rather than through a
 * message bundle: the key is trimmed, split into dot and get('...') segments, and walked through
 * nested maps. Message parameters are resolved the same way and filled into the message with
 * MessageFormat. Only String results count; anything else resolves to null.
 */
package de.cyvelix.framework.modules.template;

import de.cyvelix.util.StringUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.thymeleaf.context.ITemplateContext;
import org.thymeleaf.messageresolver.IMessageResolver;

/**
 * thymeleaf message resolver
 */
public class TemplateMessageResolver implements IMessageResolver {

  @Override
  public String getName() {
    return "PPTemplateMessageResolver";
  }

  @Override
  public Integer getOrder() {
    return 0;
  }

  @Override
  public String resolveMessage(ITemplateContext context, Class<?> origin, String key, Object[] messageParameters) {
    String message = resolveVariable(context, key);
    // Formatting only runs when a message was found and parameters were given; e.g. texts.greet
    // holding Hello {0} with the parameter ${user.firstName} yields Hello followed by that name.
    if (messageParameters != null && message != null) {
      return MessageFormat.format(message, resolveArguments(context, messageParameters));
    } else {
      return message;
    }
  }

  private Object[] resolveArguments(ITemplateContext context, Object[] messageParameters) {
    Object[] args = new Object[messageParameters.length];
    for (int i = 0; i < messageParameters.length; i++) {
      // Each parameter must be a String; any other type fails the cast.
      String arg = (String)messageParameters[i];
      arg = stripPlaceholder(arg);
      args[i] = resolveVariable(context, arg);
    }
    return args;
  }

  private String stripPlaceholder(String arg) {
    // Strips ${ and the final character, so ${user.email} becomes user.email; the last character
    // is removed without checking that it is a brace.
    if (arg.startsWith("${")) {
      arg = arg.substring("${".length());
      arg = arg.substring(0, arg.length() - "}".length());
    }
    return arg;
  }

  private String resolveVariable(ITemplateContext context, String key) {
    key = trimToExpression(key);
    Iterator<String> iterator = splitPath(key).iterator();
    if (!iterator.hasNext()) {
      // Reached only for an empty key, since splitPath yields at least one segment for any
      // non-empty text.
      return "Error";
    }
    Object current = context.getVariable(iterator.next());
    while (iterator.hasNext()) {
      String next = iterator.next();
      // Non-map values are not descended into; the loop goes on with the same value, so a String
      // followed by further segments is still returned.
      if (current instanceof Map) {
        current = ((Map)current).get(next);
      }
      if (current == null) {
        break;
      }
    }
    return current instanceof String ? (String)current : null;
  }

  private List<String> splitPath(String key) {
    List<String> keys = new ArrayList<>();
    while (!key.isEmpty()) {
      String parsedItem = "";
      if (key.startsWith("get('")) {
        // Takes a whole get('...') call, including the closing '), as one segment; e.g.
        // texts.get('a.b').x splits into texts, a.b and x, keeping the dot inside the quotes.
        parsedItem = key.substring(0, key.indexOf("')") + 2);
      } else {
        int index = key.indexOf(".");
        if (index != -1) {
          parsedItem = key.substring(0, index);
        } else {
          parsedItem = key;
        }
      }
      // Removes the consumed segment and then one separating dot, so the next pass starts at the
      // next segment.
      key = key.substring(parsedItem.length());
      if (key.startsWith(".")) {
        key = key.substring(1);
      }
      if (parsedItem.startsWith("get('")) {
        parsedItem = StringUtil.replaceText(parsedItem, "get('", "");
        parsedItem = StringUtil.replaceText(parsedItem, "')", "");
      }
      keys.add(parsedItem);
    }
    return keys;
  }

  private String trimToExpression(String key) {
    int lastOpenParenthesis = 0;
    // Cuts the key at the first opening parenthesis that is not the one of the first get(' call;
    // e.g. get('a').b has no other parenthesis and is returned unchanged.
    while (key.indexOf("(", lastOpenParenthesis) > -1) {
      lastOpenParenthesis = key.indexOf("(", lastOpenParenthesis);
      int getIndex = key.indexOf("get('");
      if (getIndex != -1) {
        getIndex += 3;
      }
      // skip ( of get parameter
      if (lastOpenParenthesis > -1 && lastOpenParenthesis != getIndex) {
        return key.substring(lastOpenParenthesis);
      } else {
        lastOpenParenthesis++;
      }
    }
    return key;
  }

  @Override
  public String createAbsentMessageRepresentation(ITemplateContext context, Class<?> origin, String key, Object[] messageParameters) {
    // An unresolved key is shown as the key text itself.
    return key;
  }

}
