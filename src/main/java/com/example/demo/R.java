package com.example.demo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
  private R() {}

  public static final class color {
    public static final int black=0x7f050021;
    public static final int custom=0x7f05003e;
    public static final int purple_200=0x7f050105;
    public static final int purple_500=0x7f050106;
    public static final int purple_700=0x7f050107;
    public static final int teal_200=0x7f050119;
    public static final int teal_700=0x7f05011a;
    public static final int white=0x7f050129;

    private color() {}
  }

  public static final class drawable {
    public static final int ic_launcher_background=0x7f0700d6;
    public static final int ic_launcher_foreground=0x7f0700d7;

    private drawable() {}
  }

  public static final class id {
    public static final int imageView=0x7f08014d;
    public static final int splash=0x7f080547;

    private id() {}
  }

  public static final class layout {
    public static final int activity_welcome=0x7f0b0021;

    private layout() {}
  }

  public static final class mipmap {
    public static final int ic_launcher=0x7f0c001d;
    public static final int ic_launcher_media=0x7f0c001e;
    public static final int ic_launcher_round=0x7f0c001f;
    public static final int welcome=0x7f0c0022;

    private mipmap() {}
  }

  public static final class string {
    public static final int app_name=0x7f0f0022;

    private string() {}
  }

  public static final class style {
    public static final int Theme_Demo=0x7f1001c2;

    private style() {}
  }

  public static final class xml {
    public static final int backup_rules=0x7f120003;
    public static final int data_extraction_rules=0x7f120009;
    public static final int network_security_config=0x7f12000d;

    private xml() {}
  }
}
