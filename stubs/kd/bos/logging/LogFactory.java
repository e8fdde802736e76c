// Stand-in for the Kingdee Cosmic platform's LogFactory: hands on to SLF4J.
package kd.bos.logging;

import org.slf4j.LoggerFactory;

public class LogFactory {

    public static Log getLog(Class<?> type) {
        return new Log(LoggerFactory.getLogger(type));
    }
}
