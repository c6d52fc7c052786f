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
	
	 public final void setTitle(String value)
	 {
	   this.title = value;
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
	    boolean equal = true;
	    if (this != other)
	    {
	      if (other == null)
	      {
	        equal = false;
	      }
	      else if (getClass() != other.getClass())
	      {
	        equal = false;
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
	          equal = false;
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
		        	  equal = false;
		          }
	            }
	            else
	            {
	            	equal = false;
	            }
	          }
	          else
	          {
	        	  equal = false;
	          }
	        }
	      }
	    }
	    return equal;
	  }
	
	  
	  
	  
      @Override
      public final int hashCode()
      {
        int titleHash = 0;
        int prime= 31;
        int secretKeyHash, withSecretKey, withTimeout, withSequence, slotIdHash, withSlotId;
        if (this.secretKey == null)
          secretKeyHash = 0;
        else
          secretKeyHash = this.secretKey.hashCode();
        withSecretKey = prime + secretKeyHash;
        
        withTimeout= (prime * withSecretKey + this.timeout);
        withSequence = (prime * withTimeout + this.sequence);
        
        if (this.slotId == null)
          slotIdHash= 0;
        else
          slotIdHash= this.slotId.hashCode();
        
        withSlotId= (prime * withSequence + slotIdHash);
        
        if (this.title == null)
          titleHash = 0;
        else
          titleHash = this.title.hashCode();
        
        int withTitle = prime * withSlotId + titleHash;
        int appIdHash;
        if (this.appId == null)
          appIdHash = 0;
        else
          appIdHash = this.appId.hashCode();
        int withAppId = prime * withTitle + appIdHash;
        int platformHash;
        if (this.platform == null)
          platformHash = 0;
        else
          platformHash = this.platform.hashCode();
        
        return prime * (prime * withAppId + platformHash) + this.priority;
      }
}
