/*
 * Holds delivery limit settings, plus a nested RangeRule that parses integer match rules from
 * JSON. The two constructors differ in one field: the first sets type and leaves count at 0, and
 * the second sets count and leaves type at 0. RangeRule collects single values and inclusive
 * two-element ranges, tracks their overall min and max, and tests numbers against them through
 * matches.
 */
package com.elderix.sdk.placement;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DeliveryLimit {
	
	public static class RangeRule {

		private String name = null;
		private Set<Integer> values = null;
		/**
		 * Arrays use identity equality in a HashSet, so the same range listed twice is stored
		 * twice.
		 */
		private Set<Integer[]> ranges = null;
		/**
		 * The MAX_VALUE and MIN_VALUE sentinels survive parsing when the rule holds no values,
		 * which marks an empty rule.
		 */
		private int min = Integer.MAX_VALUE;
		private int max = Integer.MIN_VALUE;
		
		public RangeRule(final String name , final Set<Integer> values , final Set<Integer[]> ranges , final int min , final int max){
			this.name = name;
			this.values = values;
			this.ranges = ranges;
			this.min = min;
			this.max = max;
		}
		
		public static RangeRule fromJson(final JSONObject obj){

			if(obj==null)
				return null;
			
			RangeRule rule = null;
			
			try{
				
				int min = Integer.MAX_VALUE;
				int max = Integer.MIN_VALUE;
				final String ruleName = obj.optString("name");
				final JSONArray values = obj.optJSONArray("values");
				
				// optString returns "" for a missing name; a rule with no name or no values array
				// is rejected.
				if(ruleName.length()==0 || values==null)
					return null;
																				
				final Set<Integer> integerValues = new HashSet<Integer>();
				final Set<Integer[]> rangeValues = new HashSet<Integer[]>();
				
				for(int i=0;i<values.length();++i){
					
					// single number
					final JSONArray ia = values.optJSONArray(i);											
					if(ia==null){
						// optInt returns 0 for a non-numeric entry, so a string such as "x" adds
						// the value 0.
						final int value = values.optInt(i);
						integerValues.add(value);
						if(min>value) min = value;
						if(max<value) max = value;
					}
					
					// range
					else if(ia.length()==2){
						
						// Arrays of any other length are skipped. A non-numeric bound makes getInt
						// throw, which nulls the whole rule through the catch. Bounds are not
						// reordered, so [5,2] matches nothing.
						final Integer[] range = new Integer[]{ ia.getInt(0) , ia.getInt(1) };
						rangeValues.add(range);
																									
						// min comes from a range's lower bound and max from its upper bound;
						// values [3,[10,20]] give min 3 and max 20.
						if(min>range[0]) min = range[0];
						if(max<range[1]) max = range[1];
						
					}
					
				}
				
				rule = new RangeRule(ruleName , integerValues , rangeValues , min , max);
									
			}catch (final Exception e) {}
			
			return rule;
			
		}		
		
		public int getMin(){
			return min;
		}
		
		public int getMax(){
			return max;
		}
		
		public String getName() {
			return name ;
		}
		
		public Set<Integer> getValues() {
			return values ;
		}

		public Set<Integer[]> getRanges() {
			return ranges ;
		}

		public boolean matches(int v){
			// The input is incremented before the lookup: with values {5}, matches(4) is true, and
			// a range [1,3] matches inputs 0 to 2.
			++v;
			if(values.contains(v))
				return true;
			for(final Integer[] range : ranges){
				if(range[0]<=v && v<=range[1])
					return true;
			}
			return false;
		}			
		
	}	
	
	private int priority = 0;
	private long timeoutMillis = 0;
	private int count = 0;
	private int startHour = 0;
	private int endHour = 0;
	private int capacity = 0;
	private int type = 0;
	
	/**
	 * Sets type and leaves count at 0.
	 */
	public DeliveryLimit(final int type , final int priority , final long timeoutMillis ,
			final int startHour , final int endHour , final int capacity){
		this.type = type;
		this.priority = priority;
		this.timeoutMillis = timeoutMillis;
		this.startHour = startHour;
		this.endHour = endHour;
		this.capacity = capacity;
	}
	
	/**
	 * Sets count and leaves type at 0.
	 */
	public DeliveryLimit(final int priority , final long timeoutMillis , final int count ,
			final int startHour , final int endHour , final int capacity){
		this.priority = priority;
		this.timeoutMillis = timeoutMillis;
		this.count = count;
		this.startHour = startHour;
		this.endHour = endHour;
		this.capacity = capacity;
	}
	
	public int getPriority() {
		return priority;
	}
	
	public long getTimeoutMillis() {
		return timeoutMillis;
	}
	
	public int getCount(){
		return count;
	}

	public int getStartHour() {
		return startHour;
	}

	public int getEndHour() {
		return endHour;
	}

	public int getCapacity() {
		return capacity;
	}

	public int getType() {
		return type;
	}

}
