package com.cn.valderel.ads;

/**
* 模型：与广告相关的配置信息
*/
public final class AdConfig implements Comparable
{
      private String slotId;

      //标题
      private String title;

      private String appId;

      //优先级
      private int priority;
      
      private String secretKey;

      //平台：百度、广点通等
      private String platform;
      
      private int timeout = 5000;
      
      private int sequence;
      
      
      public final String getAppId() {
		return appId;
	}

      public final void setPriority(int value)
      {
        this.priority = value;
      }

      public final void setAppId(String value)
      {
        this.appId = value;
      }

      public final String getSlotId()
      {
        return this.slotId;
      }

      
      
	public final void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public final void setSlotId(String value)
      {
        this.slotId = value;
      }
	
	 public final int getPriority()
      {
        return this.priority;
      }
	
	 public final void setPlatform(String value)
	 {
	   this.platform = value;
	 }
	
	 public final String getPlatform()
	 {
	   return this.platform;
	 }
	
	 public final void setTitle(String value1)
	 {
	   this.title = value1;
	 }
	 
	 
	 public final String getSecretKey() {
		return secretKey;
	}

	public final void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

	
	 @Override
	 public final int compareTo(Object other)
      {
        return ((AdConfig)other).priority - this.priority;
      }

	  @Override
	  public final boolean equals(Object other)
	  {
	    boolean bool = true;
	    if (this != other)
	    {
	      if (other == null)
	      {
	        bool = false;
	      }
	      else if (getClass() != other.getClass())
	      {
	        bool = false;
	      }
	      else 
	      {
	        AdConfig ac = (AdConfig)other;
	        if (this.secretKey == null) {
	          if (ac.secretKey != null)
	            return false;
	        } else if (!this.secretKey.equals(ac.secretKey)) {
	          return false;
	        }
	        if (this.timeout != ac.timeout)
	        {
	          bool = false;
	        }
	        else
	        {
	          if (this.sequence == ac.sequence)
	          { 
	            if (this.slotId == null)
	            {
	              if (ac.slotId != null)
	                return false;
	            }
	            else if (!this.slotId.equals(ac.slotId))
	              return false;
	            if (this.title == null ? ac.title == null : this.title.equals(ac.title))
	            {
	              if (this.appId == null)
	              {
	                if (ac.appId != null)
	                  return false;
	              }
	              else if (!this.appId.equals(ac.appId))
	                return false;
	              if (this.platform == null)
	              {
	                if (ac.platform != null)
	                  return false;
	              }
	              else if (!this.platform.equals(ac.platform))
	                return false;
	              if (this.priority != ac.priority)
		          {
		        	  bool = false;
		          }
	            }
	            else
	            {
	            	bool = false;
	            }
	          }
	          else
	          {
	        	  bool = false;
	          }
	        }
	      }
	    }
	    return bool;
	  }
	
	  
	  
	  
      @Override
      public final int hashCode()
      {
        int q = 0;
        int i1= 31;
        int i2, i3, i4, i5, i6, n;
        if (this.secretKey == null)
          i2 = 0;
        else
          i2 = this.secretKey.hashCode();
        i3 = i1 + i2;
        
        i4= (i1 * i3 + this.timeout);
        i5 = (i1 * i4 + this.sequence);
        
        if (this.slotId == null)
          i6= 0;
        else
          i6= this.slotId.hashCode();
        
        n= (i1 * i5 + i6);
        
        if (this.title == null)
          q = 0;
        else
          q = this.title.hashCode();
        
        int k = i1 * n + q;
        int m;
        if (this.appId == null)
          m = 0;
        else
          m = this.appId.hashCode();
        int j = i1 * k + m;
        int p;
        if (this.platform == null)
          p = 0;
        else
          p = this.platform.hashCode();
        
        return 31 * (i1 * j + p) + this.priority;
      }
}
