/*
 * Mutable holder for a story's detail: a title plus eight lists of URIs, names, sizes, indexes,
 * orders, labels, paths and tags. The constructor gives each list an empty ArrayList, the add
 * methods append to them, and the getters and setters pass the list objects themselves, not
 * copies.
 */
package com.priralio.pluscamera.story.story;

import android.net.Uri;

import java.util.ArrayList;

public class StoryDetailData {
  private String title;
  
  private ArrayList<Uri> uris;
  
  private ArrayList<String> names;
  
  private ArrayList<Integer> sizes;
  
  private ArrayList<Integer> indexes;
  
  private ArrayList<Integer> orders;
  
  private ArrayList<String> labels;
  
  private ArrayList<String> paths;
  
  private ArrayList<String> tags;
  
  /**
   * Every list starts empty so the add methods can append at once; the title stays null until
   * setTitle is called.
   */
  public StoryDetailData() {
    setUris(new ArrayList<Uri>());
    setIndexes(new ArrayList<Integer>());
    setNames(new ArrayList<String>());
    setSizes(new ArrayList<Integer>());
    setOrders(new ArrayList<Integer>());
    setLabels(new ArrayList<String>());
    setPaths(new ArrayList<String>());
    setTags(new ArrayList<String>());
  }
  
  public String getTitle() {
    return this.title;
  }
  
  public void setTitle(String title) {
    this.title = title;
  }
  
  /**
   * Counts only indexes, and returns 0 instead of throwing if setIndexes was given null; after
   * three addIndex calls it returns 3.
   */
  public int getIndexCount() {
    return (this.indexes != null) ? this.indexes.size() : 0;
  }
  
  public void setUris(ArrayList<Uri> uris) {
    this.uris = uris;
  }
  
  /**
   * Returns the backing list, so a caller's edits change this object and getIndexCount.
   */
  public ArrayList<Integer> getIndexes() {
    return this.indexes;
  }
  
  public void setIndexes(ArrayList<Integer> indexes) {
    this.indexes = indexes;
  }
  
  /**
   * Boxes and appends; throws NullPointerException if setIndexes replaced the list with null.
   */
  public void addIndex(int index) {
    this.indexes.add(Integer.valueOf(index));
  }
  
  public ArrayList<String> getNames() {
    return this.names;
  }
  
  public void setNames(ArrayList<String> names) {
    this.names = names;
  }
  
  public void addName(String name) {
    this.names.add(name);
  }
  
  public void setPaths(ArrayList<String> paths) {
    this.paths = paths;
  }
  
  public void addPath(String path) {
    this.paths.add(path);
  }
  
  public ArrayList<String> getPaths() {
    return this.paths;
  }
  
  public void setTags(ArrayList<String> tags) {
    this.tags = tags;
  }
  
  public void addTag(String tag) {
    this.tags.add(tag);
  }
  
  public ArrayList<String> getTags() {
    return this.tags;
  }
  
  public void setLabels(ArrayList<String> labels) {
    this.labels = labels;
  }
  
  public void addLabel(String label) {
    this.labels.add(label);
  }
  
  public ArrayList<String> getLabels() {
    return this.labels;
  }
  
  public ArrayList<Integer> getSizes() {
    return this.sizes;
  }
  
  public void setSizes(ArrayList<Integer> sizes) {
    this.sizes = sizes;
  }
  
  public void addSize(int size) {
    this.sizes.add(Integer.valueOf(size));
  }
  
  public ArrayList<Integer> getOrders() {
    return this.orders;
  }
  
  public void setOrders(ArrayList<Integer> orders) {
    this.orders = orders;
  }
  
  public void addOrder(int order) {
    this.orders.add(Integer.valueOf(order));
  }
}
