/*
 * Holds optional per-type Jackson settings for format, inclusion, ignored properties, setter
 * handling, visibility, merging and sorting; each is null when it is not overridden. The fields
 * are protected, no setters exist here, and the getters return them as they are. getDefault hands
 * out a shared DefaultOverrides whose fields are never assigned, so every getter on it returns
 * null.
 */
package overrides;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonSetter;

public abstract class ConfigOverrides
{
    protected JsonFormat.Value _format;
    protected JsonInclude.Value _include;
    protected JsonInclude.Value _defaultInclude;
    protected JsonIgnoreProperties.Value _ignorals;
    protected JsonSetter.Value _setterInfo;
    protected JsonAutoDetect.Value _visibility;
    protected Boolean _mergeable;
    protected Boolean _sortable;
    
    
    /**
     * 返回默认的空白覆盖（单例）。
     * 
     * @return 默认的空白覆盖
     */
    public static ConfigOverrides getDefault()
    {
        // The same shared instance is returned on every call.
        return DefaultOverrides.DEFAULT;
    }
    
    /**
     * 返回格式配置
     * 
     * @return 此覆盖中包含的格式；如果没有覆盖，则为null
     */
    public JsonFormat.Value getFormat()
    {
        return _format;
    }
    
    /**
     * @return 此覆盖中包含的属性忽略
     */
    public JsonIgnoreProperties.Value getIgnorals()
    {
        return _ignorals;
    }
    
    /**
     * @return 此覆盖中包含的包含值
     */
    public JsonInclude.Value getInclude()
    {
        return _include;
    }
    
    /**
     * @return 此覆盖中包含的默认包含值
     */
    public JsonInclude.Value getDefaultInclude()
    {
        return _defaultInclude;
    }
    
    public Boolean getMergeable()
    {
        return _mergeable;
    }
    
    public Boolean getSortable()
    {
        return _sortable;
    }
    
    public JsonSetter.Value getSetterInfo()
    {
        return _setterInfo;
    }
    
    public JsonAutoDetect.Value getAutoDetect()
    {
        return _visibility;
    }
    
    /**
     * The protected constructor leaves every field null; instances come from subclasses such as
     * DefaultOverrides.
     */
    protected ConfigOverrides()
    {
    }
    
    /**
     * 默认的配置覆盖
     * 单例
     */
    final static class DefaultOverrides extends ConfigOverrides
    {
        // 单例：
        final static DefaultOverrides DEFAULT = new DefaultOverrides();
        
        /**
         * Private, so DEFAULT stays the only instance of this nested class.
         */
        private DefaultOverrides()
        {
        }
    }
    
}
