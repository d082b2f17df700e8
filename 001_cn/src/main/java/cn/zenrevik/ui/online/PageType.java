/*
 * Enumerates the online pages, and each constant returns its own fixed string name through
 * getPageName. Every constant overrides the abstract method in its own body, so a new constant
 * will not compile without one. The string and the constant name do not always match: for example,
 * PLY_BACK_EMPTY_ATTENTION yields "play_back_empty_attention" and FIND_MOIL_FRIEDN yields
 * "find_mail_friend". Code that matches on strings must therefore use the returned value, not
 * name().
 */
package cn.zenrevik.ui.online;

/**
 * Ordinals follow declaration order, so inserting a constant shifts the ordinal of every later
 * one.
 */
public enum PageType
{
    HOT_MAIN
    {
        @Override
        public String getPageName()
        {
            return "hot_page";
        }
    },

    RANK_MAIN
    {
        @Override
        public String getPageName()
        {
            return "rank_page";
        }
    },

    RANK_LIST_DETAILS_MAIN
    {
        @Override
        public String getPageName()
        {
            return "rank_list_page";
        }
    },

    USER_MSG
    {
        @Override
        public String getPageName()
        {
            return "user_msg_page";
        }
    },

    MESSAGE_LIST
    {
        @Override
        public String getPageName()
        {
            return "message_list_page";
        }
    },

    MESSAGE_LIST_FANS
    {
        @Override
        public String getPageName()
        {
            return "message_list_fans_page";
        }
    },

    CHAT_LIST
    {
        @Override
        public String getPageName()
        {
            return "chat_list_page";
        }
    },

    NEW_MAIN
    {
        @Override
        public String getPageName()
        {
            return "new_page";
        }
    },

    USER_SEARCH
    {
        @Override
        public String getPageName()
        {
            return "user_search_page";
        }
    },
    
    USER_LOGIN
    {
        @Override
        public String getPageName()
        {
            return "user_login_page";
        }
    },
    
    ATTENTION_MAIN
    {
        @Override
        public String getPageName()
        {
            return "attention_page";
        }
    },
    
    /**
     * From here on the strings drop the _page suffix that every earlier constant uses.
     */
    RECOMMEND_ATTENTION
    {
        @Override
        public String getPageName()
        {
            return "recommend_attention";
        }
    },
    
    CATEGORY_TITLE_ATTENTION
    {
        @Override
        public String getPageName()
        {
            return "category_title_attention";
        }
    },
    
    EMPTY_CATEGORY_TITLE_ATTENTION
    {
        @Override
        public String getPageName()
        {
            return "empty_category_title_attention";
        }
    },
    
    PLAY_BACK_ATTENTION
    {
    	@Override
    	public String getPageName()
    	{
    		return "play_back_attention";
    	}
    },
    
    PLY_BACK_EMPTY_ATTENTION
    {
    	@Override
    	public String getPageName()
    	{
    		return "play_back_empty_attention";
    	}
    },
    
    USER_INFO_OTHER
    {
    	@Override
    	public String getPageName()
    	{
    		return "user_info_other";
    	}
    },
    
    ROOM_USER_LIST
    {
    	@Override
    	public String getPageName()
    	{
    		return "room_user_list";
    	}
    },
    
    MESSAGE_ATTENTION
    {
    	@Override
    	public String getPageName()
    	{
    		return "message_attention";
    	}
    },
    
    PUSH_LIST
    {
    	@Override
    	public String getPageName()
    	{
    		return "push_list";
    	}
    },
    
    USER_SHOP
    {
    	@Override
    	public String getPageName()
    	{
    		return "user_shop";
    	}
    },
    
    USER_SHOP_ADD
    {
    	@Override
    	public String getPageName()
    	{
    		return "user_shop_add";
    	}
    },
    FIND_FRIEDN
    {
    	@Override
    	public String getPageName()
    	{
    		return "find_friend";
    	}
    },
    FIND_MOIL_FRIEDN
    {
    	@Override
    	public String getPageName()
    	{
    		return "find_mail_friend";
    	}
    };
    
    
    /**
     * Each constant's body supplies a literal, so the result is never null, and no two constants
     * share a string.
     */
    public abstract String getPageName();
}
