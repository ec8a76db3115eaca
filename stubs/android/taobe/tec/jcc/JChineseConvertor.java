// Replacement for JCC's JChineseConvertor (not on Maven Central): only the members this app calls.
package taobe.tec.jcc;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

import java.io.IOException;

/** Simplified to Traditional Chinese, handed on to opencc4j. */
public final class JChineseConvertor {
    private static JChineseConvertor instance;

    private JChineseConvertor() {
    }

    /** Loads opencc4j's dictionaries on first use; a failure there comes out as IOException. */
    public static synchronized JChineseConvertor getInstance() throws IOException {
        if (instance == null) {
            try {
                ZhConverterUtil.toTraditional("简");
            } catch (RuntimeException e) {
                throw new IOException("opencc4j could not load its dictionaries", e);
            }
            instance = new JChineseConvertor();
        }
        return instance;
    }

    public String s2t(String simplified) {
        return ZhConverterUtil.toTraditional(simplified);
    }
}
