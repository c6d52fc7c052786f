/*
 * Parses a named set of integer match rules from JSON and finds the first rule that a number falls
 * into. fromJson builds each MatchRule and keeps the names and rules in parallel arrays, indexed
 * like the JSON "rules" array. It also widens an overall min and max across the rules for
 * getRange. MatchRule holds single values and inclusive two-element ranges, and its matches method
 * increments the input by one before testing it.
 */
package com.elderix.sdk.placement;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RuleSet {

	private String name = null;
	private String[] ruleNames = null;
	private MatchRule[] rules = null;
	private int min = Integer.MAX_VALUE;
	private int max = Integer.MIN_VALUE;

	private RuleSet(final String name, final String[] ruleNames, final MatchRule[] rules, final int min,
			final int max) {
		this.name = name;
		this.ruleNames = ruleNames;
		this.rules = rules;
		this.min = min;
		this.max = max;
	}

	public static RuleSet fromJson(final JSONObject obj) {

		RuleSet ruleSet = null;

		if (obj != null) {

			try {
				int min = Integer.MAX_VALUE;
				int max = Integer.MIN_VALUE;
				String name = null;
				MatchRule[] rules = null;
				String[] ruleNames = null;
				// optString gives "" when the name is absent, and the check below then rejects the
				// set.
				name = obj.optString("name");
				final JSONArray matchRules = obj.optJSONArray("rules");
				if (matchRules != null) {
					final int length = matchRules.length();
					rules = new MatchRule[length];
					ruleNames = new String[length];
					min = Integer.MAX_VALUE;
					max = Integer.MIN_VALUE;
					for (int i = 0; i < length; ++i) {
						// getJSONObject throws on a non-object entry, which discards the whole
						// set. An entry that MatchRule rejects leaves null at index i in both
						// arrays, so indexes stay aligned with the JSON.
						final MatchRule rule = MatchRule.fromJson(matchRules.getJSONObject(i));
						if (rule != null) {
							ruleNames[i] = rule.getName();
							rules[i] = rule;
							// A rule with no values keeps its sentinels and does not move the
							// bounds. Rules [1,[10,20]] and [30] give min 1 and max 30.
							if (min > rule.getMin())
								min = rule.getMin();
							if (max < rule.getMax())
								max = rule.getMax();
						}
					}
				}

				// An empty "rules" array passes this check and yields a set with empty arrays,
				// whose getRange returns null.
				if (name.length() <= 0 || rules == null)
					return null;

				ruleSet = new RuleSet(name, ruleNames, rules, min, max);

			} catch (final Exception e) {
			}
		}

		return ruleSet;

	}

	/**
	 * Rules are tried in array order, so where rules overlap the earlier one wins; null slots are
	 * skipped, and null is returned when nothing matches.
	 */
	public final MatchRule findRule(final int target){
		for(final MatchRule rule : rules){
			if(rule == null)
				continue;
			if(rule.matches(target)) 
				return rule;
		}
		return null;
	}
	
	public String getName() {
		return name;
	}

	public String[] getRuleNames() {
		return ruleNames;
	}

	public final int[] getRange() {
		// min still at MAX_VALUE means no rule contributed any value.
		if (min == Integer.MAX_VALUE)
			return null;
		return new int[] { min, max };
	}
	
	public static final class MatchRule {
	
		private String name = null;
		private Set<Integer> values = null;
		private Set<Integer[]> ranges = null;
		private int min = Integer.MAX_VALUE;
		private int max = Integer.MIN_VALUE;
	
		private MatchRule(final String name, final Set<Integer> values, final Set<Integer[]> ranges, final int min,
				final int max) {
			this.name = name;
			this.values = values;
			this.ranges = ranges;
			this.min = min;
			this.max = max;
		}
	
		/**
		 * Returns null for a null object, a missing name or values array, or a non-numeric range
		 * bound. Each entry is either a number or a two-element [low, high] array; arrays of other
		 * lengths are ignored, and non-numeric scalars become 0.
		 */
		public static MatchRule fromJson(final JSONObject obj) {
	
			if (obj == null)
				return null;
	
			MatchRule rule = null;
	
			try {
	
				int min = Integer.MAX_VALUE;
				int max = Integer.MIN_VALUE;
				final String ruleName = obj.optString("name");
				final JSONArray values = obj.optJSONArray("values");
	
				if (ruleName.length() == 0 || values == null)
					return null;
	
				final Set<Integer> integerValues = new HashSet<Integer>();
				final Set<Integer[]> rangeValues = new HashSet<Integer[]>();
	
				for (int i = 0; i < values.length(); ++i) {
	
					// single number
					final JSONArray ia = values.optJSONArray(i);
					if (ia == null) {
						final int value = values.optInt(i);
						integerValues.add(value);
						if (min > value)
							min = value;
						if (max < value)
							max = value;
					}
	
					// range
					else if (ia.length() == 2) {
	
						final Integer[] range = new Integer[] { ia.getInt(0), ia.getInt(1) };
						rangeValues.add(range);
	
						if (min > range[0])
							min = range[0];
						if (max < range[1])
							max = range[1];
					}
	
				}
	
				rule = new MatchRule(ruleName, integerValues, rangeValues, min, max);
	
			} catch (final Exception e) {
			}
	
			return rule;
	
		}
	
		public final int getMin() {
			return min;
		}
	
		public final int getMax() {
			return max;
		}
	
		public String getName() {
			return name;
		}
	
		public Set<Integer> getValues() {
			return values;
		}
	
		public Set<Integer[]> getRanges() {
			return ranges;
		}
	
		public final boolean matches(int v) {
			// The input is incremented before the lookup: with values {5}, matches(4) is true, and
			// a range [1,3] matches inputs 0 to 2.
			++v;
			if (values.contains(v))
				return true;
			for (final Integer[] range : ranges) {
				if (range[0] <= v && v <= range[1])
					return true;
			}
			return false;
		}
	
	}

}
